/*
 * Composes and publishes one of three kinds of post, chosen by the integer mode read from the
 * launching Intent: a share (0), a reply or comment (1, 3, 4) or an activity event with type,
 * title, address and a time range (2). submit() checks the input for the mode, parses the text,
 * joins the @ names and shows a blocking progress dialog. It then builds the form and posts it to
 * the mode's URL on the executor thread. handlePublishResult uploads any chosen pictures, caches
 * their server paths in a static map and hands a new TopicEntity or SnsItem back to the caller
 * through setResult before finishing.
 */
package com.fenlario.activity.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.Global;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicReleaseActivity extends BaseReleaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the "mode" extra (default 0); every branch in layout, validation,
     * form building, URL choice and result handling switches on it, and a value outside 0 to 4
     * makes validateInput return false.
     */
    private int mode;

    /** 分享ID */
    private String discussId = "0";
    /**
     * Both ids are overwritten in onCreate by getStringExtra, which gives null when the extra is
     * absent, so the "0" defaults only last until then.
     */
    private String parentId = "0";
    private int topicTypeId;
    private String topicId;

    /** 回复的成员名称，非@ */
    private String replyMemberName;
    /** 转发组成员列表 */
    private Group<ForwardMember> forwardMembers;

    /** @联系人和组织名称 */
    private String atMembers = "";
    private String atOrganizations = "";

    /**
     * Guards submit() against a second tap while a post is in flight; it is cleared when
     * validation fails or after the background request and result handling finish.
     */
    private boolean submitting;
    private ProgressDialog progressDialog;

    /**
     * Static, so it outlives this activity and is shared by every instance; created lazily by
     * getPicPathCache() and filled in handlePublishResult with uploaded picture paths keyed by
     * item or discussion id.
     */
    private static Map<String, List<String>> picPathCache;

    /**
     * 将后台返回的图片服务器路径和压缩图片服务器路径，封装到相应实体中。
     */
    private Group<SnsFileItem> buildSnsFileItems(List<String> serverPaths) {
        // Gathers local picture paths from picHelper; the list is built here but only serverPaths
        // feed the returned items.
        List<String> paths = new ArrayList<String>();
        Group<SnsFileItem> fileItems = new Group<SnsFileItem>();

        // 选择的图片本地路径和缩略图路径
        List<ImageInfo> savedPics = picHelper.getImageList();
        for (ImageInfo pic : savedPics) {
            paths.add(GridViewHelper.getPicPath(pic.getNewPath(), pic._data));
        }

        // A null serverPaths (no upload happened) yields an empty group, so the result entity
        // carries no files.
        if (serverPaths != null) {
            String temp = "";
            String temp1 = "";
            String fileSuffix = "";
            String smallImage = "";

            for (String picPath : serverPaths) {
                // Each server path must contain a "." or lastIndexOf returns -1 and substring
                // throws. For "/up/a/b.jpg" this gives suffix ".jpg", name "b.jpg", folder
                // "/up/a/" and thumbnail path "/up/a/scaleb.jpg".
                fileSuffix = picPath.substring(picPath.lastIndexOf("."));
                temp = picPath.substring(picPath.lastIndexOf("/") + 1);
                temp1 = picPath.substring(0, picPath.lastIndexOf("/") + 1);
                smallImage = temp1 + "scale" + temp;

                SnsFileItem item = new SnsFileItem();
                ServerFile serverFile = new ServerFile();
                serverFile.setFileType(fileSuffix);
                serverFile.setOriginalFileName(temp);
                serverFile.setShortpath(smallImage);
                serverFile.setFilePath(picPath);
                item.setSnsServerFile(serverFile);
                fileItems.add(item);
            }
        }

        return fileItems;
    }

    /**
     * Builds the POST body for the given mode. Share mode sends the target groupIds and
     * visibility, reply modes send discussId and parentId, and activity mode reads the event
     * fields straight from the form views. The mobile type, both comma-joined @ lists and the
     * attachment description are added for every mode, so joinAtNames must have run first.
     */
    private FormEncodingBuilder buildPublishForm(int mode, String content) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An unknown mode adds none of the mode fields, yet the common fields below are still
        // added.
        if (mode == 0) {

            builder.add("content", content);
            builder.add("groupIds", groupIds);
            builder.add("visible", visibleType + "");

        } else if (mode == 1 || mode == 3 || mode == 4) {

            builder.add("discussId", discussId);
            builder.add("content", content);
            builder.add("parentId", parentId + "");

        } else if (mode == 2) {
            final StringBuilder activityJson = new StringBuilder();

            final String activityType = activityTypeText.getText().toString();
            final String activityTitle = activityTitleEdit.getText().toString();
            final String activityAddress = activityAddressEdit.getText().toString();
            final String startTime = startTimeText.getText().toString();
            final String endTime = endTimeText.getText().toString();

            builder.add("activityType", activityType);
            builder.add("activityTitle", activityTitle);
            builder.add("content", content);
            builder.add("address", activityAddress);
            builder.add("startTime", startTime);
            builder.add("endTime", endTime);
        }

        // Appended after the mode branch so that every mode's body carries these keys.
        builder.add("mobileType", "Android");

        builder.add("atMember", atMembers);
        builder.add("atOrganization", atOrganizations);

        builder.add("attachmentFile", GridViewHelper.getAttachmentFile(picHelper));

        return builder;
    }

    /**
     * Runs on the executor thread inside submit's Runnable. Success means a non-null result whose
     * result string equals "success"; any other outcome leaves the activity open and shows a toast
     * on the UI thread.
     */
    private void handlePublishResult(ResultShare resultShare, final String publishTime) {
        if (resultShare != null && "success".equals(resultShare.getResult())) {
            List<String> newPicPaths = null;
            // The picture list holds more than one entry only when the user actually picked a
            // picture, since a size of 1 is treated as "no picture" in every validator here.
            if (picHelper.getImageList().size() > 1) {
                newPicPaths = uploadPics(UpPicType.share, resultShare.getDiscuss().getDscsItemId());
                // Reply modes key the cache by the new item id, while share and activity modes key
                // it by the discussion id, so a reader must use the same id type to find the
                // paths.
                if (mode != 0 && mode != 2) {
                    // itemId 图片将发布在主题评论列表中（many）。
                    TopicReleaseActivity.getPicPathCache().put(resultShare.getDiscuss().getDscsItemId(), newPicPaths);
                } else {
                    // disscussionId 图片将同时显示在主题列表和主题评论列表中(one)。
                    TopicReleaseActivity.getPicPathCache().put(resultShare.getDiscuss().getDiscussionId(), newPicPaths);
                }

            }
            // The executor thread blocks 2000 ms here, after any upload and before the result
            // Intent is built and the activity finishes.
            try {
                // 延迟2000毫秒
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Share mode returns a TopicEntity and modes 1 and 4 return an SnsItem, both under the
            // "topic" extra. Mode 2 sets RESULT_OK with no data, and mode 3 sets no result at all
            // before finishing.
            if (mode == 0) {
                fillTopicResult(resultShare, newPicPaths);
            } else if (mode == 1 || mode == 4) {
                /** 回复/评论 */
                fillSnsItemResult(resultShare, newPicPaths);
            } else if (mode == 2) {
                setResult(RESULT_OK);
            } else if (mode == 3) {
            }
            finish();
        } else {
            // Read here so the Runnable can choose the message. Text over 500 characters shows the
            // over-words toast; anything else, including a null response, shows the generic
            // failure toast.
            final String content = contentEdit.getText().toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /** 真正在这里校验字数 */
                    if (!TextUtils.isEmpty(content) && content.length() > 500) {
                        T.showLong(TopicReleaseActivity.this, R.string.over_words_release);
                    } else {
                        T.showLong(TopicReleaseActivity.this, R.string.fail_release);
                    }
                }
            });
        }
    }

    /**
     * Builds the list entry for a new share from the server's discuss record and the logged-in
     * member, with zero likes and replies and "N" for the collected flag. forwardMembers comes
     * from the parse in submit().
     */
    private void fillTopicResult(ResultShare resultShare, List<String> newPicPaths) {
        TopicEntity topicNew = new TopicEntity();
        Member member = Global.getLoginMember();
        ReleaseEntity discuss = resultShare.getDiscuss();
        topicNew.setId(String.valueOf(discuss.getDiscussionId()));
        topicNew.setTopicId(discuss.getTopicId());
        topicNew.setDiscussionId(discuss.getDiscussionId());
        topicNew.setCreatedAt(discuss.getTime());
        topicNew.setContent(discuss.getContent());
        topicNew.setPushTypeName(getResources().getString(R.string.from_of_android));
        topicNew.setGoodCount(0);
        topicNew.setReplCount(0);
        topicNew.setIfCol("N");
        topicNew.setCreateMbrId(member.getId());
        topicNew.setUserName(member.getName());
        topicNew.setIconUrl(member.getPhotoUrl());
        topicNew.setSnsDscsFwdMbr(forwardMembers);
        topicNew.setSnsItemFiles(buildSnsFileItems(newPicPaths));

        Intent data = new Intent();
        data.putExtra("topic", topicNew);
        setResult(RESULT_OK, data);
    }

    /**
     * Same idea for a reply or comment: the id is the new item id, and the reply target name comes
     * from the "replyMbr" extra, which may be null.
     */
    private void fillSnsItemResult(ResultShare resultShare, List<String> newPicPaths) {
        SnsItem n = new SnsItem();

        Member member = Global.getLoginMember();
        ReleaseEntity discuss = resultShare.getDiscuss();

        n.setId(String.valueOf(discuss.getDscsItemId()));
        n.setDiscussionId(discuss.getDiscussionId());
        n.setCreateTime(discuss.getTime());
        n.setParentMemName(replyMemberName);
        n.setContent(discuss.getContent());
        n.setPushFrom(getResources().getString(R.string.from_of_android));

        n.setCreateMbrId(member.getId());
        n.setCreateMbrName(member.getName());
        n.setIconUrl(member.getPhotoUrl());

        n.setSnsItemFiles(buildSnsFileItems(newPicPaths));
        n.setSnsDscsFwdMbr(forwardMembers);

        Intent data = new Intent();
        data.putExtra("topic", n);
        setResult(RESULT_OK, data);
    }

    /**
     * Lazily creates the shared map on first call and returns the same instance afterwards.
     */
    public static Map<String, List<String>> getPicPathCache() {
        if (picPathCache == null) {
            picPathCache = new HashMap<String, List<String>>();
        }
        return picPathCache;
    }

    /**
     * Fetches the activity-type dictionary in the background; onCreate calls it only in mode 2,
     * before the base onCreate runs.
     */
    private void loadSelectBoxList() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
                String result = api.getRequest(HttpParameters.getUrl("/sys/dict/getSelectBoxList.json?categoryType=sns_activity_type"),
                        String.class, false, true);
                if (result != null) {
                    // The response is saved only when it is non-null and contains
                    // "selectBoxVoList"; anything else is dropped without a message.
                    if (result.contains("selectBoxVoList")) {
                        Global.saveActivityTypes(TopicReleaseActivity.this, result);
                    }
                }
            }
        });
    }

    /**
     * Joins the base class's @ member and @ organization name lists with commas, e.g. ["a", "b"]
     * gives "a,b" and an empty list gives "". The results are stored in fields that
     * buildPublishForm later reads.
     */
    private void joinAtNames() {
        StringBuilder atMember = new StringBuilder();
        StringBuilder atOrganization = new StringBuilder();
        for (String name : atMemberList) {
            if (atMember.length() > 0) {
                atMember.append(",");
            }
            atMember.append(name);
        }

        for (String name : atOrganizationList) {
            if (atOrganization.length() > 0) {
                atOrganization.append(",");
            }
            atOrganization.append(name);
        }

        atMembers = atMember.toString();
        atOrganizations = atOrganization.toString();
    }

    /**
     * Maps the mode to its endpoint: 0 to publishShare2, 1/3/4 to publishReply and 2 to
     * publishActivity; any other mode gets "".
     */
    private String getPublishUrl() {
        String url = "";
        if (mode == 0) {
            url = HttpParameters.publishShare2();
            Log.w("LAG", "HttpParameters.publishShare2()" + url);
        } else if (mode == 1 || mode == 3 || mode == 4) {
            url = HttpParameters.publishReply();
        } else if (mode == 2) {
            url = HttpParameters.publishActivity();
        }
        return url;
    }

    /**
     * Fails, with a toast, only when the text is empty and the picture list holds just its single
     * entry, so either some text or one picked picture is enough.
     */
    private boolean validateContentOrPic() {
        boolean validation = true;

        if (TextUtils.isEmpty(contentEdit.getText().toString()) && picHelper.getImageList().size() == 1) {
            T.showShort(TopicReleaseActivity.this, R.string.error_content_pic);
            validation = false;
        }

        return validation;
    }

    /**
     * Applies the same text-or-picture rule as the share check to the reply modes.
     */
    private boolean validateReplyContent() {
        boolean validation = true;
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && picHelper.getImageList().size() == 1) {
            T.showShort(TopicReleaseActivity.this, R.string.error_content_pic);
            validation = false;
        }
        return validation;
    }

    /**
     * Checks the fields in a fixed order and shows only the first failing message: type, title,
     * address, text-or-picture, then both times present. It returns true only when everything
     * passes.
     */
    private boolean validateActivityForm() {
        boolean validation = false;

        if (TextUtils.isEmpty(activityTypeText.getText().toString())) {
            T.showShort(TopicReleaseActivity.this, R.string.error_huodong_type);
        } else if (TextUtils.isEmpty(activityTitleEdit.getText().toString())) {
            T.showShort(TopicReleaseActivity.this, R.string.error_huodong_title);
        } else if (TextUtils.isEmpty(activityAddressEdit.getText().toString())) {
            T.showShort(TopicReleaseActivity.this, R.string.error_huodong_address);
        } else if (TextUtils.isEmpty(contentEdit.getText().toString()) && picHelper.getImageList().size() == 1) {
            T.showShort(TopicReleaseActivity.this, R.string.error_content_pic);
        } else if (TextUtils.isEmpty(startTimeText.getText().toString()) || TextUtils.isEmpty(endTimeText.getText().toString())) {
            T.showShort(TopicReleaseActivity.this, R.string.error_select_time);
        } else {
            // 结束时间应大于起始时间
            String startTime = startTimeText.getText().toString();
            String endTime = endTimeText.getText().toString();
            // The end time must be strictly later: equal start and end times are rejected as well.
            if (StringFormatters.toTimeMillis(startTime) >= StringFormatters.toTimeMillis(endTime)) {
                T.showShort(TopicReleaseActivity.this, R.string.error_select_end_time);
            } else {
                validation = true;
            }
        }

        return validation;
    }

    /**
     * Dispatches to the mode's validator; each validator shows its own toast on failure.
     */
    @Override
    protected boolean validateInput() {
        if (mode == 0) {
            return validateContentOrPic();
        } else if (mode == 1 || mode == 3 || mode == 4) {
            return validateReplyContent();
        } else if (mode == 2) {
            return validateActivityForm();
        }
        return false;
    }

    /**
     * 提交表单数据
     */
    @Override
    protected void submit() {
        // Once set, later taps are ignored until the background Runnable clears the flag, so the
        // same form is not posted twice.
        if (!submitting) {
            submitting = true;

            // prepareSubmit runs before validation so that the checks see whatever the base class
            // prepares.
            prepareSubmit();

            boolean inputValidated = validateInput();
            if (!inputValidated) {
                submitting = false;
                return;
            }

            // The raw text is parsed into a TopicEntity; its content (with "" standing in for
            // null) is what gets posted, and its forward-member list is kept for the result
            // entity.
            final TopicEntity topic = TopicParserUtil.parseTopic(contentEdit.getText().toString());
            final String publishContent = topic.getContent() == null ? "" : topic.getContent();
            forwardMembers = topic.getSnsDscsFwdMbr();
            joinAtNames();

            final HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
            // The dialog cannot be cancelled, so the user waits until the Runnable dismisses it
            // after the request and result handling.
            progressDialog = createProgressDialog();
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The network call, the optional picture upload, the 2-second wait and the result
            // building all happen on this executor thread rather than the UI thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String publishTime = new Date().getTime() + "";
                    FormEncodingBuilder formBuilder = buildPublishForm(mode, publishContent);

                    ResultShare resultShare = httpApi.postRequest(getPublishUrl(), formBuilder, ResultShare.class, false, false);
                    Log.w("LAG", "HttpParameters.publishShare2(re)" + resultShare);
                    handlePublishResult(resultShare, publishTime);
                    // Cleared even when the post failed, so the user can try again from the same
                    // screen.
                    submitting = false;
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void applyModeLayout() {
        super.applyModeLayout();

        // Share mode hides every activity-event field and the reply bar and keeps the visibility
        // chooser.
        if (mode == 0) {
            setHeaderTitle(R.string.tip_release_share);
            activityTypeLayout.setVisibility(View.GONE);

            activityTitleEdit.setVisibility(View.GONE);
            activityAddressEdit.setVisibility(View.GONE);

            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            startTimeDivider.setVisibility(View.GONE);
            endTimeDivider.setVisibility(View.GONE);
            activityTypeDivider.setVisibility(View.GONE);
            activityTitleDivider.setVisibility(View.GONE);
            activityAddressDivider.setVisibility(View.GONE);
            activityTimeLabel.setVisibility(View.GONE);
            activityStartLabel.setVisibility(View.GONE);
            activityEndLabel.setVisibility(View.GONE);

            replyLayout.setVisibility(View.GONE);
            contentEdit.requestFocus();

        } else if (mode == 1 || mode == 3 || mode == 4) {
            // Mode 1 is titled as a reply, while modes 3 and 4 are titled as comments; all three
            // share the same layout.
            if (mode == 1) {
                setHeaderTitle(R.string.reply_tip);
            } else {
                setHeaderTitle(R.string.timeline_comment);
            }

            // The hint names the reply target only when the "replyMbr" extra was supplied.
            if (!TextUtils.isEmpty(replyMemberName)) {
                contentEdit.setHint(getResources().getString(R.string.reply_tip) + replyMemberName);
            }

            activityTypeLayout.setVisibility(View.GONE);

            activityTitleEdit.setVisibility(View.GONE);
            activityAddressEdit.setVisibility(View.GONE);
            shareVisibleLayout.setVisibility(View.GONE);
            shareVisibleDivider.setVisibility(View.GONE);

            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            startTimeDivider.setVisibility(View.GONE);
            endTimeDivider.setVisibility(View.GONE);
            activityTypeDivider.setVisibility(View.GONE);
            activityTitleDivider.setVisibility(View.GONE);
            activityAddressDivider.setVisibility(View.GONE);
            activityTimeLabel.setVisibility(View.GONE);
            activityStartLabel.setVisibility(View.GONE);
            activityEndLabel.setVisibility(View.GONE);

            replyLayout.setVisibility(View.VISIBLE);
            contentEdit.requestFocus();

        } else if (mode == 2) {
            // Activity mode keeps the event fields, hides the bottom bar, the visibility chooser
            // and the reply bar, and puts the focus on the title.
            bottomBar.setVisibility(View.GONE);
            shareVisibleLayout.setVisibility(View.GONE);
            shareVisibleDivider.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            activityTitleEdit.requestFocus();
            setHeaderTitle(R.string.tip_huodong_send);
            activityTitleEdit.setHint(R.string.hint_huodong_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The mode and all the ids are read before super.onCreate, so anything the base class runs
        // during creation already sees them.
        mode = intent.getIntExtra("mode", 0);

        discussId = intent.getStringExtra("discussId");

        parentId = intent.getStringExtra("parentId");
        topicTypeId = intent.getIntExtra("topicTypeId", 0);
        topicId = intent.getStringExtra("topicId");

        replyMemberName = intent.getStringExtra("replyMbr");

        // The activity-type fetch starts only for the event form.
        if (mode == 2) {
            loadSelectBoxList();
        }
        super.onCreate(savedInstanceState);
    }

}

/*
 * Shows a single post identified by the id in the launching intent. onCreate builds the list
 * header, then requests the post detail and the first page of comments. Their callbacks bind into
 * the header through HeaderViewHolder and into the bottom action bar through bindDetail. The
 * loaded entity is kept in detail, which the like, collect and follow toggles, the share and
 * report menus and the image pager read. Each toggle asks the server for the opposite state, flips
 * the entity's flag only after a successful result, then rebinds. Leaving through back posts a
 * TopicEvent on EventBus, typed delete when the post is missing or deleted here and refresh
 * otherwise.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshDetailResp;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollListView;
import com.valvanor.ccplus.widget.ShareDialog;
import com.valvanor.ccplus.widget.TitleBar;
import com.valvanor.ccplus.widget.animator.LikeAnimator;
import com.valvanor.ccplus.ui.image.ImagesActivity;
import com.valvanor.ccplus.widget.imagetag.ImageTagLayout;
import com.valvanor.ccplus.widget.imagetag.TransformViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FreshDetailActivity extends BaseActivity {
    /**
     * Bound by FreshDetailActivity$$ViewInjector. The last three also route their clicks to
     * onActionClick.
     */
    @InjectView(R.id.titlebar)
    TitleBar titleBar;
    @InjectView(android.R.id.empty)
    AdapterEmptyView emptyView;
    @InjectView(R.id.content_listview)
    ListView listView;
    @InjectView(R.id.fresh_detail_praise_iv)
    ImageView praiseIcon;
    @InjectView(R.id.fresh_detail_praise_tv)
    TextView praiseCountText;
    @InjectView(R.id.fresh_detail_praise_ll)
    LinearLayout praiseLayout;
    @InjectView(R.id.fresh_detail_comment_tv)
    TextView commentText;
    @InjectView(R.id.fresh_detail_colle_tv)
    TextView collectText;

    /**
     * Inflated in initHeader and added as the list's only header. headerHolder must exist before
     * any detail or comment callback arrives.
     */
    View headerView;
    public HeaderViewHolder headerHolder;

    String freshId;
    /**
     * Assigned inside the HeaderViewHolder constructor, not here. bindComments later gives it at
     * most three comments.
     */
    FreshCommentAdatper commentAdapter;

    /**
     * Read once in onCreate. The image adapter sizes pages against screenWidth and treats any
     * height above 1.5 × screenHeight as too tall.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Built on the first share tap and reused afterwards. Its URL, title, content and image are
     * filled only when it is built.
     */
    private ShareDialog shareDialog;

    /**
     * Null until loadDetail receives a non-null entity. The toggles, menus and back handling check
     * for null before using it.
     */
    private FreshDetailResp.Entity detail;

    /**
     * Copied from the entity in bindDetailHeader and used to choose between the owner menu and the
     * other menu. It stays false until the detail loads.
     */
    private boolean isSponsor;

    /**
     * start fresh detail
     *
     * @param context
     * @param id 要查看的fresh的id
     */
    public static void startDetail(Context context, String id) {
        // A null context is ignored. The id travels under "serializable_data", the key onCreate
        // reads.
        if (context != null) {
            Intent intent = new Intent(context, FreshDetailActivity.class);
            intent.putExtra("serializable_data", id);
            context.startActivity(intent);
        }
    }

    /**
     * start fresh detail By shared image
     *
     * @param context
     * @param sharedImage 用于过渡效果的shared图
     * @param id 要查看的fresh的id
     */
    public static void startDetailWithTransition(AppCompatActivity context, View sharedImage, String id) {
        // A null caller falls back to MainActivity.getInstance(). The transition name must equal
        // the one onCreate sets on the image pager, so the shared image animates into it.
        if (context == null) {
            context = MainActivity.getInstance();
        }
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedImage, "com.valvanor.ccplus.extraImage");
        Intent intent = new Intent(context, FreshDetailActivity.class);
        intent.putExtra("serializable_data", id);
        ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
    }

    /**
     * Redraws every state-dependent view from the entity's flags and counts. It is called after
     * the detail loads and after each successful toggle, so the screen follows what the entity
     * object now holds.
     */
    private void bindDetail(final FreshDetailResp.Entity entity, boolean doAnim) {
        praiseIcon.setImageResource(entity.isPraised? R.drawable.cc3_ic_fresh_detail_like : R.drawable.cc3_ic_fresh_detail_unlike);

        collectText.setText(entity.isCollect? getString(R.string.unfavorite) : getString(R.string.favorite));
        collectText.setTextColor(entity.isCollect? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));
        // A background colour of 0 is fully transparent. The collected state therefore has no
        // fill, and the uncollected state gets the yellow fill.
        collectText.setBackgroundColor(entity.isCollect? 0 : getResources().getColor(R.color.cc_home_side_yellow));
        UIUtil.setRightDrawable(this, collectText, entity.isCollect? R.drawable.cc3_ic_fresh_detail_colle : R.drawable.cc3_ic_fresh_detail_uncolle);

        headerHolder.followButton.setText(entity.isFocus? getString(R.string.unfollow) : getString(R.string.plus_follow));
        headerHolder.followButton.setBackgroundResource(entity.isFocus? R.drawable.cc3_ic_follow_fresh_cancel : R.drawable.cc3_ic_follow_fresh);
        // The follow button is hidden when entity.isSponsor is true.
        headerHolder.followButton.setVisibility(entity.isSponsor? View.GONE : View.VISIBLE);

        // Counts are joined with a localized suffix, e.g. a collectCount of 7 gives "7" followed
        // by the favorites string.
        headerHolder.collectCountView.setText(entity.collectCount + getString(R.string.favorites));
        headerHolder.praiseCountView.setText(entity.praisedCount + getString(R.string.likes));

        // Only a change into the liked state animates, and only when the caller asks. The load
        // path and the collect and follow paths pass false.
        if (doAnim && entity.isPraised) {
            LikeAnimator animator = new LikeAnimator();
            animator.start(praiseIcon, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    private void toggleLike(final FreshDetailResp.Entity entity) {
        // Sends the opposite of the current isPraised. A null entity, as before the detail loads,
        // sends nothing.
        if (entity != null) {
            DataApi.praiseTopic(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void success(PraiseResult praiseResult, Response response) {
                    onPraiseResult(praiseResult, response);
                }

                public void onPraiseResult(PraiseResult praiseResult, Response response) {
                    if (praiseResult.result) {
                        // The flag flips only on a server-confirmed result. The count is replaced
                        // by the server's value rather than adjusted locally.
                        entity.isPraised = !entity.isPraised;
                        // The server count is used as its absolute value, so -4 would show as 4.
                        entity.praisedCount = Math.abs(praiseResult.praisedCount);

                        Timber.d(praiseResult.toJson());
                        // Passing true plays the like animation when the new state is liked.
                        bindDetail(entity, true);
                    } else {
                        ToastUtil.showShortToast(getString(R.string.like_failed));
                    }
                }

                @Override
                public void failure(HttpError httpError) {
                    httpError.printStackTrace();
                    Timber.e(httpError.getMessage());
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }
            });
        }
    }

    private void toggleCollect(final FreshDetailResp.Entity entity) {
        if (entity != null) {
            // The same attentionItem call serves toggleFollow with a different type string and the
            // sponsor's id. Here the type is "shoucang" and the target is the post itself.
            DataApi.attentionItem(entity.id, "shoucang", !entity.isCollect, new Callback<BaseResult>() {
                public void onCollectResult(BaseResult result, Response response) {
                    // A null result leaves everything unchanged and shows no message.
                    if (result != null) {
                        if (result.result) {
                            entity.isCollect = !entity.isCollect;
                            // Unlike likes, the collect count is adjusted locally: collecting at 7
                            // gives 8, uncollecting at 7 gives 6.
                            entity.collectCount += entity.isCollect? 1 : -1;
                            bindDetail(entity, false);
                        } else {
                            ToastUtil.showShortToast(getString(R.string.favorite_failed));
                        }
                        Timber.d(result.toJson());
                    }
                }

                @Override
                public void success(BaseResult baseResult, Response response) {
                    onCollectResult(baseResult, response);
                }

                // A network failure here leaves the state unchanged and shows no message.
                @Override
                public void failure(HttpError httpError) {

                }
            });
        }
    }

    private void bindDetailHeader(final FreshDetailResp.Entity entity) {
        if (entity != null) {
            // Stored before binding, so the title-bar menu picks the owner variant from then on.
            isSponsor = entity.isSponsor;
            headerHolder.bindContent(this, entity);
        }
    }

    private void initHeader() {
        // Inflated without a parent because the ListView lays it out as a header.
        headerView = getLayoutInflater().inflate(R.layout.header_cc3_fresh_detail, null);
        headerHolder = new HeaderViewHolder(headerView);
        // The header is added before setAdapter, because ListView on some platform levels rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        // The empty ArrayAdapter gives the list no rows of its own. It is set so the header is
        // displayed, and all content lives in the header.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));

        headerHolder.editText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // A test account is logged out instead of being allowed to reply. The same check
                // guards the bottom-bar actions.
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(FreshDetailActivity.this);
                } else {
                    ToActivity.openReply(FreshDetailActivity.this, freshId, null, null, false, true);
                }
            }
        });

        titleBar.setIconRight(R.drawable.cc_ic_top_overflow);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // isSponsor is read at click time, so the menu follows the latest loaded detail.
                if (isSponsor) {
                    showOwnerMenu();
                } else {
                    showOtherMenu();
                }
            }
        });

        headerHolder.followButton.setOnClickListener( new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the current detail. toggleFollow ignores it while it is null or has no
                // sponsor.
                toggleFollow(detail);
            }
        });
    }

    public void loadComments() {
        // Requests page 1. It is called from onCreate, the retry listener and onActivityResult. A
        // null response, a false result and a network failure all leave the current comments
        // unchanged.
        DataApi.getTopicCommentList(freshId, 1, new Callback<FreshCommentResp>() {
            public void onCommentsLoaded(FreshCommentResp freshCommentResp, Response response) {
                if (freshCommentResp != null && freshCommentResp.result) {
                    Timber.d(freshCommentResp.toJson());
                    showComments(freshCommentResp);
                }
            }

            @Override
            public void success(FreshCommentResp freshCommentResp, Response response) {
                onCommentsLoaded(freshCommentResp, response);
            }

            @Override
            public void failure(HttpError httpError) {

            }
        });
    }

    /**
     * The id decides the action. Each action first logs out a test account instead of acting.
     */
    @OnClick(value = {R.id.fresh_detail_praise_ll, R.id.fresh_detail_comment_tv, R.id.fresh_detail_colle_tv})
    void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.fresh_detail_praise_ll:
                Timber.d("点赞");
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(FreshDetailActivity.this);
                } else {
                    // toggleLike does nothing while detail is still null.
                    toggleLike(detail);
                }
                break;
            case R.id.fresh_detail_comment_tv:
                Timber.d("评论");
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(FreshDetailActivity.this);
                } else {
                    ToActivity.openReply(FreshDetailActivity.this, freshId, null, null, false, true);
                }
                break;
            case R.id.fresh_detail_colle_tv:
                Timber.d("收藏");
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(FreshDetailActivity.this);
                } else {
                    toggleCollect(detail);
                }
                break;
        }
    }

    public void showComments(FreshCommentResp freshCommentResp) {
        // bindComments decides how many comments appear and whether the view-all row shows.
        headerHolder.bindComments(this, freshCommentResp);
    }

    public void toggleFollow(final FreshDetailResp.Entity model) {
        // Returns when the detail has not loaded or has no sponsor, since the request targets the
        // sponsor's id.
        if (model == null || model.sponsor == null) {
            return;
        }
        DataApi.attentionItem(model.sponsor.id, "guanzhu", !model.isFocus, new Callback<BaseResult>() {
            public void onFollowResult(BaseResult result, Response response) {
                if (result != null) {
                    if (result.result) {
                        // Only the flag flips, because no follower count is shown here. bindDetail
                        // then redraws the follow button.
                        model.isFocus = !model.isFocus;
                        bindDetail(model, false);
                    } else {
                        ToastUtil.showShortToastRes(R.string.follow_failed);
                    }
                    Timber.d(result.toJson());
                }
            }

            @Override
            public void success(BaseResult baseResult, Response response) {
                onFollowResult(baseResult, response);
            }

            @Override
            public void failure(HttpError httpError) {
                Timber.e(httpError.getMessage());
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        });
    }

    void loadDetail(String id) {
        // There are four outcomes. A non-null entity is stored, bound and the empty view hidden. A
        // successful response without an entity is treated as a deleted post. An unsuccessful or
        // null response shows the loading error. A network failure shows the network error.
        DataApi.getNewTopicDetail(id, new Callback<FreshDetailResp>() {
            @Override
            public void success(FreshDetailResp detailResp, Response response) {
                onDetailLoaded(detailResp, response);
            }

            public void onDetailLoaded(FreshDetailResp resp, Response response) {
                if (resp != null && resp.result) {
                    if (resp.entity != null) {
                        // detail must be assigned before bindDetailHeader, because bindContent
                        // creates the image adapter whose pages read detail.filePreviewUrl.
                        detail = resp.entity;
                        // notify Header change
                        bindDetailHeader(detail);
                        // bind header info
                        bindDetail(detail, false);
                        emptyView.hide();
                    } else {
                        ToastUtil.showToastWithDuration("该新鲜事已被删除!", Toast.LENGTH_LONG);
                        // Setting the type before onBackPressed makes the posted event report a
                        // deletion and makes the activity finish directly.
                        mEventType = TopicEvent.Type.delete;
                        onBackPressed();
                    }
                } else {
                    // Covers both a null response and one whose result is false.
                    emptyView.showLoadingError();
                }
            }

            @Override
            public void failure(HttpError httpError) {
                emptyView.showNetError();
            }
        });
    }


    void showOwnerMenu() {
        // Positions follow the adapter array below: share, delete, cancel. Cancel has no case and
        // only dismisses.
        DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0:
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(FreshDetailActivity.this);
                            // String.replace removes every "mobile" in the base API address before
                            // the share path and the id are appended.
                            shareDialog.setShareUrl(DataApi.baseDataApi.replace("mobile", "") + "cc/choice/share/noveltyShare.html?id=" + freshId);
                            if (detail != null) {
                                shareDialog.setShareTitle("新鲜事");
                                shareDialog.setShareContent(detail.content);
                                // Only the first image becomes the share image, prefixed with the
                                // preview base URL.
                                if (detail.imageLabelList != null && detail.imageLabelList.size() > 0) {
                                    shareDialog.setShareImageUrl(detail.filePreviewUrl + detail.imageLabelList.get(0).imgShortPath);
                                }

                            }
                        }
                        shareDialog.show();
                        break;
                    case 1:
                        // Deletion runs only after the user confirms in a second dialog.
                        DialogUtil.showConfirmDialog(FreshDetailActivity.this, "确定要删除当前新鲜事吗", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteFresh();
                            }
                        });
                        break;
                }
                // Dismisses the menu after any choice, including cancel.
                dialogInterface.dismiss();
            }
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.share) ,getString(R.string.delete), getString(R.string.cancel)});
        new AlertDialog.Builder(this).setAdapter(adapter, menuListener).create().show();
    }
    void showOtherMenu() {
        // Same structure as showOwnerMenu, but position 1 opens the report screen instead of
        // deleting.
        DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0:
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(FreshDetailActivity.this);
                            shareDialog.setShareUrl(DataApi.baseDataApi.replace("mobile", "") + "cc/choice/share/noveltyShare.html?id=" + freshId);
                            if (detail != null) {
                                shareDialog.setShareTitle("新鲜事");
                                shareDialog.setShareContent(detail.content);
                                if (detail.imageLabelList != null && detail.imageLabelList.size() > 0) {
                                    shareDialog.setShareImageUrl(detail.filePreviewUrl + detail.imageLabelList.get(0).imgShortPath);
                                }
                            }
                        }
                        shareDialog.show();
                        break;
                    case 1:
                        // Reporting needs the loaded detail and its sponsor. Before the detail
                        // loads, this choice does nothing.
                        if (detail != null && detail.sponsor != null) {
                            ReportModel model = new ReportModel();
                            model.publishPerson = detail.sponsor.id;
                            model.sourceId = detail.id;
                            model.publishTime = detail.createTime;
                            // The enum constant's name is sent as the source type.
                            model.sourceName = ReportModel.Type.TopicReport.name();
                            ReportActivity.start(FreshDetailActivity.this, model);
                        }
                        break;
                }
                dialogInterface.dismiss();
            }
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.share), getString(R.string.report), getString(R.string.cancel)});
        new AlertDialog.Builder(this).setAdapter(adapter, menuListener).create().show();
    }

    void deleteFresh() {
        // The progress dialog shown here is dismissed in both the success and failure callbacks.
        showProgress(R.string.dialog_loading);
        DataApi.deleteTopic(freshId,new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                onDeleteResult(baseResult, response);
            }

            public void onDeleteResult(BaseResult t, Response response) {
                dismissProgress();
                // A null result dismisses the progress dialog but shows no message.
                if (t != null) {
                    if (t.result) {
                        ToastUtil.showShortToast("删除成功");
                        // Marks the posted event as a delete before leaving.
                        mEventType = TopicEvent.Type.delete;
                        onBackPressed();
                    } else {
                        ToastUtil.showShortToast("删除失败");
                    }
                }
            }

            @Override
            public void failure(HttpError httpError) {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
                Timber.d(httpError.getMessage());
                httpError.printStackTrace();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x5005 is the request code the header's view-all row passes to
        // AllFreshCommentActivity.startForResult. A successful return reloads the first page of
        // comments.
        if (resultCode == RESULT_OK && requestCode == 0x5005) {
            loadComments();
        }
    }

    /**
     * Starts as refresh and becomes delete only when the post is missing or deleted here.
     */
    private TopicEvent.Type mEventType = TopicEvent.Type.refresh;

    @Override
    public void onBackPressed() {
        // Each exit through back, including the title bar's back button, posts one TopicEvent.
        // Counts and like state are copied only when the detail has loaded; otherwise they keep
        // the event's defaults.
        TopicEvent event = new TopicEvent();
        event.type = mEventType;
        event.id = freshId;
        if (detail != null) {
            event.commentCount = detail.commentCount;
            event.praisedCount = detail.praisedCount;
            event.isPraised = detail.isPraised;
        }
        EventBus.getDefault().post(event);

        // A delete calls finish directly instead of running the default back handling.
        if (mEventType == TopicEvent.Type.delete) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are injected before use. freshId is read before initHeader,
        // because the header holder hands it to the comment adapter. initHeader runs before the
        // requests, so their callbacks find headerHolder.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_detail);
        ButterKnife.inject(this);

        screenWidth = UIUtil.getScreenWidth(this);
        screenHeight = UIUtil.getScreenHeight(this);

        titleBar.setTitle(R.string.fresh_detail);
        freshId = getIntent().getStringExtra("serializable_data");

        titleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });

        emptyView.setOnClickListener(emptyClickListener);

        initHeader();

        // Uses the name startDetailWithTransition passes, so the shared image lands on the pager.
        ViewCompat.setTransitionName(headerHolder.imagePager, "com.valvanor.ccplus.extraImage");

        // Both requests start together. Their callbacks bind independently and may arrive in
        // either order.
        loadDetail(freshId);
        loadComments();
    }

    DebouncingClickListener emptyClickListener = new DebouncingClickListener(){
        @Override
        public void doClick(View view) {
            // Retries only when the empty view is not in its normal state: it resets the view,
            // shows loading and repeats both requests.
            if (emptyView.getState() != AdapterEmptyView.State.normal) {
                emptyView.setState(AdapterEmptyView.State.normal);
                emptyView.showLoading();
                loadDetail(freshId);
                loadComments();
            }
        }
    };


    /**
     * Non-static inner class that uses the activity's freshId, screen sizes, detail and
     * commentAdapter directly. Its views are bound by its own injector from the header view.
     */
    class HeaderViewHolder {
        @InjectView(R.id.icon)
        ImageView icon;
        @InjectView(R.id.name)
        TextView nameText;
        @InjectView(R.id.fresh_follow_tv)
        TextView followButton;
        @InjectView(R.id.fresh_detail_vp)
        TransformViewPager imagePager;
        @InjectView(R.id.fresh_detail_content)
        HrefTextView contentText;
        @InjectView(R.id.fresh_parise_count_tv)
        TextView praiseCountView;
        @InjectView(R.id.fresh_colle_count_tv)
        TextView collectCountView;

        @InjectView(R.id.fresh_comment_list1)
        NoScrollListView commentList;
        @InjectView(R.id.fresh_comment_view_all)
        TextView viewAllText;
        @InjectView(R.id.comment_title_tv)
        TextView commentTitleText;
        @InjectView(R.id.fresh_comment_view_all_wrapper)
        LinearLayout viewAllLayout;

        @InjectView(R.id.fresh_detail_address)
        TextView addressText;
        @InjectView(R.id.fresh_detail_vp_indicator_tv)
        TextView indicatorText;

        @InjectView(R.id.fresh_detail_mine_iv)
        ImageView myAvatar;
        @InjectView(R.id.fresh_detail_et)
        TextView editText;
        @InjectView(R.id.time)
        TextView timeText;

        /**
         * Replaced on each bindContent that has images. The Transformer reads its current page, so
         * it must exist before pages scroll.
         */
        MyAdapter imageAdapter;

        public HeaderViewHolder(View v) {
            ButterKnife.inject(this, v);

            // Sets the activity's commentAdapter, capturing freshId as it is at this point.
            commentAdapter = new FreshCommentAdatper(FreshDetailActivity.this, freshId);
            commentList.setAdapter(commentAdapter);
            viewAllLayout.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    // 0x5005 routes the result back to onActivityResult, which reloads the
                    // comments.
                    AllFreshCommentActivity.startForResult(FreshDetailActivity.this, freshId, false, 0x5005);
                }
            });

            // The current user's avatar from preferences goes beside the reply box, and nothing
            // loads when no user info is stored. An empty photo URL is passed as null, so Picasso
            // shows the placeholder instead of requesting.
            SmartiInfo.UserInfo userInfo = PrefUtil.getSmartiInfo();
            if (userInfo != null) {
                Picasso.with(FreshDetailActivity.this)
                        .load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                        .transform(TransformPicasso.create(150.0F))
                        .centerCrop()
                        .fit()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(myAvatar);
            }

            // Passing true draws pages in reverse order. The Transformer resizes the pager during
            // swipes.
            imagePager.setPageTransformer(true, new Transformer());
        }

        /**
         * Shows nothing for zero comments, all of them for one to three, and the first three plus
         * a view-all row for more than three. For example, 5 items with totalRecords 12 show three
         * comments and a label formatted with "12".
         */
        public void bindComments(Context context, FreshCommentResp resp) {
            // The preview base URL is passed first, so the adapter can build photo paths for the
            // items set below.
            commentAdapter.setPhotoBaseUrl(resp.filePreviewUrl);
            if (resp.list.size() == 0) {
                commentList.setVisibility(View.GONE);
                commentTitleText.setVisibility(View.GONE);
                viewAllLayout.setVisibility(View.GONE);
            } else {
                commentTitleText.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
            }
            if (resp.list.size() > 0 && 3 >= resp.list.size()) {
                viewAllLayout.setVisibility(View.GONE);
                commentAdapter.setItems(resp.list);
            }

            if (3 < resp.list.size()) {
                viewAllLayout.setVisibility(View.VISIBLE);
                // The label uses totalRecords, the server's total, not the size of this page.
                viewAllText.setText(String.format(FreshDetailActivity.this.getString(R.string.view_all_comments), String.valueOf(resp.totalRecords)));
                List list = new ArrayList<>();
                for (int index = 0; index < 3; index ++) {
                    list.add(resp.list.get(index));
                }
                commentAdapter.setItems(list);
            }
        }

        /**
         * Called from bindDetailHeader after each successful detail load, and fills the header
         * from the entity.
         */
        public void bindContent(Context context, final FreshDetailResp.Entity entity) {
            // Link spans in the content open the in-app web screen with an empty title.
            contentText.setHrefText(entity.content, new HrefTextView.SpanClickListener() {
                @Override
                public void onSpanClick(View v, String uri) {
                    ToActivity.openWeb(FreshDetailActivity.this, "", uri);
                }
            });


            if (!TextUtils.isEmpty(entity.address)) {
                addressText.setVisibility(View.VISIBLE);
                String address;
                // Addresses longer than 10 characters are cut to their first 10 plus "...", so a
                // 14-character address shows 13 characters.
                if (entity.address.length() > 10) {
                    address = entity.address.substring(0, 10) + "...";
                } else {
                    address = entity.address;
                }
                addressText.setText(address);
            } else {
                // Cleared as well as hidden, so no address remains from an earlier bind.
                addressText.setVisibility(View.GONE);
                addressText.setText("");
            }

            collectCountView.setText(entity.collectCount + FreshDetailActivity.this.getString(R.string.favorites));
            praiseCountView.setText(entity.praisedCount + FreshDetailActivity.this.getString(R.string.likes));
            praiseCountView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The entity is captured, so the likes list opens for the post bound last.
                    AllLikedActivity.start(FreshDetailActivity.this, entity.id);
                }
            });
            // Name, time, avatar and their click handling are set only when a sponsor is present.
            if (entity.sponsor != null) {
                nameText.setText(entity.sponsor.nickName);
                timeText.setText(entity.createTime);

                // The avatar URL is the entity's preview base plus the sponsor's photo path.
                Picasso.with(FreshDetailActivity.this)
                        .load(entity.filePreviewUrl + entity.sponsor.photoUrl)
                        .error(R.drawable.default_circle)
                        .transform(TransformPicasso.create(150.0F))
                        .placeholder(R.drawable.default_circle)
                        .centerCrop()
                        .fit()
                        .into(icon);

                // One listener serves both the name and the avatar, and each opens the sponsor's
                // profile.
                DebouncingClickListener onSponsorClick = new DebouncingClickListener() {
                    @Override
                    public void doClick(View view) {
                        PersonalInfoActivity.start(FreshDetailActivity.this, entity.sponsor.id);
                    }
                };
                nameText.setOnClickListener(onSponsorClick);
                icon.setOnClickListener(onSponsorClick);
            }

            // Without images, no adapter is set and the indicator keeps its previous text.
            if (entity.imageLabelList != null && entity.imageLabelList.size() > 0) {
                // The indicator starts at the first page, e.g. "1/4" for four images.
                indicatorText.setText("1/" + entity.imageLabelList.size());
                // 多图
                imageAdapter = new MyAdapter(FreshDetailActivity.this, entity.imageLabelList);
                imagePager.setAdapter(imageAdapter);

                imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // i is zero-based, and i + 1 is added before joining the string, so
                        // selecting index 2 of 4 shows "3/4".
                        indicatorText.setText(i + 1 + "/" + imageAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }
        }

        /**
         * Creates one ImageTagLayout per image. It remembers the page ViewPager marks as primary,
         * which the Transformer uses as the height it animates from.
         */
        class MyAdapter extends PagerAdapter{
            Context context;
            List<FreshImage> images;
            ImageTagLayout currentLayout;

            public MyAdapter(Context context, List<FreshImage> images) {
                this.context = context;
                this.images = images;
            }

            public ImageTagLayout currentView() {
                // Null until ViewPager first calls setPrimaryItem.
                return currentLayout;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the view itself, because instantiateItem returns the layout
                // it adds.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FreshImage imageEntity = images.get(position);
                // When paserSize returns false the page is square. Otherwise its height follows
                // the height-to-width ratio at full screen width, e.g. a ratio of 1.5 on a
                // 1080-pixel screen gives 1620.
                boolean isNormalImage = imageEntity.paserSize();

                int viewHeight = 0;
                if (!isNormalImage) {
                    viewHeight = screenWidth;
                } else {
                    viewHeight = (int)((imageEntity.height / imageEntity.width) * screenWidth);
                }

                ImageTagLayout tagLayout = new ImageTagLayout(context);
                tagLayout.setHeight(viewHeight);
                // Reads detail, which loadDetail sets before this adapter is created.
                tagLayout.setImageInfo(detail.filePreviewUrl, imageEntity, screenWidth, viewHeight, isNormalImage);
                // The layout keeps the computed height, but the pager is capped. With screenHeight
                // 1920, a 3000-pixel-tall page or a 3000-pixel-wide image makes the pager only
                // screenWidth tall.
                if (imageEntity.width > screenHeight * 1.5F || viewHeight > screenHeight * 1.5F) {
                    viewHeight = screenWidth;
                }
                imagePager.setHeight(viewHeight);
                imagePager.requestLayout();
                Timber.d("screenWidth:" + screenWidth + "  height:" + viewHeight);
                // A tap opens the swipe gallery of all the images at this page.
                final int index = position;
                tagLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL list is built at tap time from every image, so the gallery can
                        // swipe through all of them.
                        String[] urls = new String[images.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = detail.filePreviewUrl + images.get(i).imgShortPath;
                        }
                        ImagesActivity.start(context, urls, index);
                    }
                });
                // The page fills the pager, and the pager's own height comes from setHeight above.
                container.addView(tagLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return tagLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added for this position.
                container.removeView((View)object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // ViewPager calls this for the current page. The stored layout becomes the base
                // height for the Transformer.
                currentLayout = (ImageTagLayout) object;

                int height = currentLayout.getFullHeight();
                // Applies the same 1.5 × screenHeight cap as instantiateItem, falling back to
                // screenWidth.
                if (height > screenHeight * 1.5F) {
                    height = screenWidth;
                    Timber.d("图片太大");
                }

                imagePager.setHeight(height);
                imagePager.requestLayout();
            }
        }

        /**
         * Moves the pager height between the current page's height and each visible page's height
         * as it slides.
         */
        class Transformer implements ViewPager.PageTransformer {

            @Override
            public void transformPage(View page, float position) {
                //viewpager的切换动画
                int newHeight = ((ImageTagLayout) page).getFullHeight();
                // Both heights go through the same cap as setPrimaryItem, so the end of a swipe
                // matches the height set there.
                if (newHeight > screenHeight * 1.5F) {
                    newHeight = screenWidth;
                    Timber.d("图片太大");
                }
                // Relies on setPrimaryItem having already stored a current page.
                int oldHeight = imageAdapter.currentView().getFullHeight();
                if (oldHeight > screenHeight * 1.5F) {
                    oldHeight = screenWidth;
                    Timber.d("图片太大");
                }
                // Equal heights need no resize, which skips a layout request on every frame.
                if (newHeight == oldHeight) {
                    return;
                }

                // Example: old 1080 and new 1620 give deHeight 540. A page at position -0.5 sets
                // 1620 - 270 = 1350. At 0 the pager takes the new height, and at -1 or 1 the old
                // one.
                int deHeight = newHeight - oldHeight;
                // Pages fully off screen on either side change nothing.
                if (position < -1) { // [-Infinity,-1)

                } else if (position <= 0) { // [-1,0]

                    imagePager.setHeight((int) (newHeight - deHeight * (-position)));
                    imagePager.requestLayout();
                } else if (position <= 1) { // (0,1]
                    imagePager.setHeight((int) (newHeight - deHeight * position));
                    imagePager.requestLayout();
                } else { // (1,+Infinity]

                }
            }
        }
    }


}

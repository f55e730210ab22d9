/*
 * Adapter for the comment list under a post, serving either regular posts or the hawk-eye section
 * depending on setHawkEyeMode. bindComment fills each row and shows the replied-to nickname as a
 * link when the comment answers someone. Tapping a row offers deletion for the signed-in user's
 * own comments, otherwise reply and report, or only reply in hawk-eye mode. Deletion records the
 * comment in pendingComment and calls the matching DataApi endpoint behind a loading dialog. On
 * success it drops that comment locally and asks the hosting activity to reload its comments.
 */
package com.valvanor.ccplus.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.DeleteReplyResp;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class FreshCommentAdatper extends LazyBaseAdapter<TopicComment> {

    /**
     * Passed unchanged to the reply and delete dialogs; rows never carry their own post id.
     */
    private String topicId;
    /**
     * Read once at construction and compared with each comment's authorId, both to offer deletion
     * and to refuse reporting one's own comment.
     */
    private String currentUserId;
    /**
     * Set when delete is chosen, before the confirm dialog; the delete callback carries no
     * comment, so removePendingComment relies on this field to know what to drop.
     */
    private TopicComment pendingComment;
    /**
     * Stays null until setPhotoBaseUrl is called, and while it is empty every avatar shows the
     * default circle.
     */
    private String photoBaseUrl;
    private boolean hawkEyeMode;

    public FreshCommentAdatper(Context context, String topicId) {
        super(context);
        this.topicId = topicId;
        currentUserId = PrefUtil.getSmartiInfo().id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fresh_detail_comments;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        bindComment(getItem(position), holder);
        return holder.itemView;
    }

    public void setPendingComment(TopicComment comment) {
        pendingComment = comment;
    }

    /**
     * One loading dialog shared by every delete request: shown in deleteComment and dismissed on
     * both the success and the failure path of deleteCallback.
     */
    DialogUtil loadingDialog = new DialogUtil(context);

    private void deleteComment(String id) {
        // An empty id stops here with a log line and no request, so no loading dialog appears and
        // pendingComment stays set.
        if (TextUtils.isEmpty(id)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }
        loadingDialog.showLoading(R.string.dialog_loading);
        // The endpoint follows hawkEyeMode, but both share deleteCallback, so the result is
        // handled the same way.
        if (!hawkEyeMode) {
            DataApi.deleteTopicComment(id, deleteCallback);
        } else {
            DataApi.deleteHawkEyeComment(id, deleteCallback);
        }
    }

    /**
     * Shared by all deletions; success casts the payload to DeleteReplyResp and hands it to
     * handleDeleteResponse.
     */
    private Callback<DeleteReplyResp> deleteCallback = new Callback() {
        @Override
        public void failure(HttpError error) {
            loadingDialog.dismissLoading();
            ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            error.printStackTrace();
        }

        public void handleDeleteResponse(DeleteReplyResp resp, Response response) {
            loadingDialog.dismissLoading();
            // A null response only dismisses the dialog; result false shows a toast and keeps the
            // comment listed.
            if (resp != null) {
                if (resp.result) {
                    removePendingComment();
                    // The reload goes to whichever of the three known activities hosts the
                    // adapter; in any other context only the local removal happens.
                    if (context instanceof FreshDetailActivity) {
                        ((FreshDetailActivity) context).loadComments();
                    } else if (context instanceof HawkEyeDetailActivity) {
                        ((HawkEyeDetailActivity) context).loadComments();
                    } else if (context instanceof AllFreshCommentActivity) {
                        ((AllFreshCommentActivity) context).loadComments();
                    }
                } else {
                    ToastUtil.showShortToastRes(R.string.delete_commment_failed);
                }
            }
        }

        @Override
        public void success(Object o, Response response) {
            handleDeleteResponse((DeleteReplyResp) o, response);
        }
    };

    public void bindComment(final TopicComment comment, ViewHolder viewHolder) {
        final ImageView ivIcon = (ImageView) viewHolder.findView(R.id.icon);
        final TextView tvName = (TextView) viewHolder.findView(R.id.title_main_tv);
        TextView tvTime = (TextView) viewHolder.findView(R.id.title_sub_tv);
        final ImageView delete = (ImageView) viewHolder.findView(R.id.cc_reply_delete_iv);
        final TextView content = (TextView) viewHolder.findView(R.id.content);
        tvName.setText(comment.authorNickName);
        tvTime.setText(comment.createTime);
        Picasso.with(context)
                .load(TextUtils.isEmpty(photoBaseUrl) || TextUtils.isEmpty(comment.authorPhoto) ? null : photoBaseUrl + comment.authorPhoto)
                .transform(TransformPicasso.getTransformation(150.0F))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(ivIcon);

        // A non-empty replyPersonId marks a reply to another user; the text is built as the reply
        // label, the nickname, a colon, then the content.
        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            String alreadyReplyFourName = context.getResources().getString(R.string.reply);
            //评论里的回复评论
            final String allReplyStr = alreadyReplyFourName + comment.replyNickName + ":" + comment.content;
            span.append(allReplyStr);
            // The span covers only the nickname and colon: with a 2-character label and nickname
            // "abc" it runs from index 2 to 6, leaving the label and the content plain.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ToActivity.openFriendInfo(context, comment.replyPersonId, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.blue_cc));
                }
            }, alreadyReplyFourName.length(), (alreadyReplyFourName + comment.replyNickName + ":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(span);
            // LinkMovementMethod lets the ClickableSpan receive taps; the else branch clears it so
            // a recycled row stops handling links.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setText(comment.content);
            content.setMovementMethod(null);
        }
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A test account is logged out instead of being shown the profile; the reply
                // entries in the dialogs apply the same rule.
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(context);
                } else {
                    PersonalInfoActivity.start(context, comment.authorId);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Own comments, matched by a non-empty authorId equal to currentUserId, get only
                // the delete dialog; others get reply and report, or reply alone in hawk-eye mode.
                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                    showDeleteDialog(topicId, comment);
                } else {
                    if (!hawkEyeMode) {
                        showReplyOrReportDialog(topicId, comment);
                    } else {
                        showReplyDialog(topicId, comment);
                    }
                }
            }
        });
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    public void setPhotoBaseUrl(String photoBaseUrl) {
        this.photoBaseUrl = photoBaseUrl;
    }


    public void showReplyOrReportDialog(final String topicId, final TopicComment comment) {
        String[] operatorArray = {
                context.getString(R.string.reply),
                context.getString(R.string.report),
        };
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1,
                        operatorArray
                ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into operatorArray: 0 is reply, 1 is report.
                        switch (which) {
                            case 0:
                                if (LoginUtil.isTestAccount()) {
                                    LoginUtil.logout(context);
                                } else {
                                    if (!hawkEyeMode) {
                                        ToActivity.openReply(context, topicId, comment.id, comment.authorNickName, false, false);
                                    } else {
                                        ToActivity.openHawkEyeReply(context, topicId, comment.id, false);
                                    }
                                }
                                break;
                            case 1:
                                // Reporting one's own comment is refused with a toast; otherwise
                                // the report names this comment's author, id and time as a
                                // topic-comment report.
                                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                    ToastUtil.showShortToast(context.getString(R.string.report_self));
                                } else {
                                    ReportModel reportModel = new ReportModel();
                                    reportModel.publishPerson = comment.authorId;
                                    reportModel.sourceId = comment.id;
                                    reportModel.publishTime = comment.createTime;
                                    reportModel.sourceName = ReportModel.Type.TopicCommentReport.name();
                                    ReportActivity.start(context, reportModel);
                                }
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    public void setHawkEyeMode(boolean hawkEyeMode) {
        this.hawkEyeMode = hawkEyeMode;
    }

    /**
     * Uses List.remove, which matches by equals, so nothing is removed if the list no longer holds
     * a matching comment; pendingComment is not cleared afterwards.
     */
    public void removePendingComment() {
        if (pendingComment != null) {
            items.remove(pendingComment);
            notifyDataSetChanged();
        }
    }

    public void showReplyDialog(final String topicId, final TopicComment comment) {
        String[] operatorArray = {
                context.getString(R.string.reply),
                context.getString(R.string.cancel_button)
        };
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1,
                        operatorArray
                ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 0 acts; the cancel entry matches no case and just closes the
                        // list dialog.
                        switch (which) {
                            case 0:
                                if (LoginUtil.isTestAccount()) {
                                    LoginUtil.logout(context);
                                } else {
                                    if (!hawkEyeMode) {
                                        ToActivity.openReply(context, topicId, comment.id, comment.authorNickName, false, false);
                                    } else {
                                        ToActivity.openHawkEyeReply(context, topicId, comment.id, false);
                                    }
                                }
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    public void showDeleteDialog(final String topicId, final TopicComment comment) {
        String[] operatorArray = {context.getString(R.string.delete),
                context.getString(R.string.cancel)};
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1,
                        operatorArray
                ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Recorded before the confirmation, so if the user backs out it
                                // stays set until the next delete choice overwrites it.
                                setPendingComment(comment);
                                DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteComment(comment.id);
                                    }
                                });
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

}

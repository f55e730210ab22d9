/*
 * Binds each comment of an activity into a list row and handles the row's actions: opening
 * profiles, replying, reporting and deleting. getView fills one row from a TopicComment, shows the
 * delete icon only on the current user's own comments and turns the replied-to nickname into a
 * tappable link. Deleting takes two steps: the delete icon records the comment in selectedComment,
 * and a confirm dialog then calls deleteComment. deleteComment posts to DataApi with the id set
 * through setActivityId and removes the recorded comment when the server reports success. The
 * reply and report menu passes its work to the hosting activity or to ReportActivity, and most
 * actions first send a logged-out user to login.
 */
package com.valvanor.ccplus.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.activitx.AllActivityCommentActivity;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.fragment.ActivityCommentFragment;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class ActivityDetailAdapter extends LazyBaseAdapter<TopicComment> {

    /**
     * Image server prefix joined to each authorPhoto; while it is null or empty, every avatar
     * falls back to the default drawable.
     */
    private String baseUrl;

    /**
     * Comment whose delete icon was tapped last; it is set before the confirm dialog opens and is
     * read by deleteComment and refreshSelectedComment.
     */
    private TopicComment selectedComment;

    /**
     * Sent with every delete request; it stays null until setActivityId is called.
     */
    private String activityId;

    /**
     * Read once when the adapter is built; every row's delete icon and the report check compare
     * authorId against this value.
     */
    private String currentUserId = PrefUtil.getSmartiInfo().id;

    public ActivityDetailAdapter(Context context) {
        super(context);
    }

    private void setSelectedComment(TopicComment comment) {
        this.selectedComment = comment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_detail_comments;
    }

    @Override
    public View getView(ViewHolder holder, int position) {

        ImageView profile = (ImageView) holder.findView(R.id.icon);

        TextView mUserName = (TextView) holder.findView(R.id.title_main_tv);

        TextView mTimeTv = (TextView) holder.findView(R.id.title_sub_tv);

        ImageView mDeleteIv = (ImageView) holder.findView(R.id.cc_reply_delete_iv);

        final TextView mContentTv = (TextView) holder.findView(R.id.content);

        final TopicComment comment = getItem(position);

        // The emptiness check keeps a comment without an authorId from matching, so its delete
        // icon stays hidden.
        if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
            mDeleteIv.setVisibility(View.VISIBLE);
        } else {
            mDeleteIv.setVisibility(View.GONE);
        }

        mUserName.setText(comment.authorNickName);

        mTimeTv.setText(comment.createTime);

        // If either part is missing the URL is null; Picasso then makes no request and shows the
        // placeholder drawable.
        String profileUrl = TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(comment.authorPhoto) ? null : baseUrl + comment.authorPhoto;

        Picasso.with(context)
                .load(profileUrl)
                .transform(TransformPicasso.roundCorner(150.0F))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(profile);

        // Only replies carry replyPersonId; their text is the reply label, then the nickname, a
        // colon and the content, with the nickname part clickable.
        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            String replyStr = context.getString(R.string.reply);

            ssb.append(replyStr + comment.replyNickName + ":" + comment.content);

            // The span starts after the reply label and ends after the colon, so it covers the
            // nickname and colon; with a two-character label and the nickname "Ann", it spans
            // indices 2 to 6 of the built text.
            ssb.setSpan(
                    new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Drawn as blue text with no underline, replacing the default link
                            // style.
                            ds.setUnderlineText(false);
                            ds.setColor(context.getResources().getColor(R.color.blue_cc));
                        }

                        @Override
                        public void onClick(View widget) {
                            // Logged-out users go to login instead of to the replied-to person's
                            // profile.
                            if (LoginUtil.needLogin()) {
                                ToActivity.openLoginFromContext(context);
                            } else {
                                ToActivity.openFriendInfo(context, comment.replyPersonId, false);
                            }

                        }
                    },
                    replyStr.length(),
                    (replyStr + comment.replyNickName + ":").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mContentTv.setText(ssb);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mContentTv.setText(comment.content);
            // Rows without a reply drop the movement method, so this view stops handling link
            // taps.
            mContentTv.setMovementMethod(null);
        }

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.needLogin()) {
                    ToActivity.openLoginFromContext(context);
                } else {
                    PersonalInfoActivity.start(context, comment.authorId);
                }
            }
        });

        // Debounced so a quick double tap does not open two confirm dialogs.
        mDeleteIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Must run before the dialog opens. deleteComment captures whatever is stored
                // here and later removes it.
                setSelectedComment(comment);
                DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Login is checked after confirmation, so a logged-out user still sees the
                        // dialog before being sent to login.
                        if (LoginUtil.needLogin()) {
                            ToActivity.openLoginFromContext(context);
                        } else {
                            deleteComment(comment.id);
                        }

                    }
                });

            }
        });

        // Tapping anywhere else on the row opens the reply and report menu for this comment.
        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                showCommentMenu(comment);

            }
        });

        holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));

        return holder.rootView;
    }

    /**
     * Shows a list dialog titled with the author's nickname; item 0 is reply and item 1 is report,
     * matching the order of the string array.
     */
    public void showCommentMenu(final TopicComment comment) {
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(
                        new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{
                                context.getString(R.string.reply),
                                context.getString(R.string.report),
                        }),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                switch (position) {
                                    case 0: {
                                        if (LoginUtil.needLogin()) {
                                            ToActivity.openLoginFromContext(context);
                                            break;
                                        }

                                        // Reply is handed to whichever of the two host activities
                                        // holds this adapter; any other context ignores the
                                        // choice.
                                        if (context instanceof ActivityDetail3Activity) {
                                            ((ActivityDetail3Activity) context).openComment(true, comment);
                                        } else if (context instanceof AllActivityCommentActivity) {
                                            ((AllActivityCommentActivity) context).replyComment(comment);
                                        }
                                        break;
                                    }
                                    case 1:
                                        if (LoginUtil.needLogin()) {
                                            ToActivity.openLoginFromContext(context);
                                            break;
                                        }

                                        // Users cannot report their own comments; they get a toast
                                        // instead.
                                        if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                            ToastUtil.showShortToastRes(R.string.report_self);
                                        } else {
                                            // The report carries the author, the comment id, the
                                            // comment time and the enum constant's name as the
                                            // source type, and ReportActivity takes over from
                                            // there.
                                            ReportModel model = new ReportModel();
                                            model.publishPerson = comment.authorId;
                                            model.sourceId = comment.id;
                                            model.publishTime = comment.createTime;
                                            model.sourceName = ReportModel.Type.ActivityCommentReport.name();
                                            ReportActivity.start(context, model);
                                        }

                                        break;
                                }
                            }
                        }).create().show();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 从列表中移除已选中删除的评论
     */
    public void refreshSelectedComment() {
        // Removes the comment locally only, with no server call, and does nothing if no delete
        // icon has been tapped yet.
        if (selectedComment != null) {
            removeItem(selectedComment);
        }
    }

    //删除评论
    public void deleteComment(String replyId) {
        // An empty id is logged and dropped before any progress dialog appears, so nothing needs
        // dismissing.
        if (TextUtils.isEmpty(replyId)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }

        // The progress dialog only exists when the host is a BaseActivity; other contexts run the
        // request without one.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(R.string.dialog_loading);
        }

        // Snapshot taken before the async call, so the comment removed on success is the one
        // selected now, even if selectedComment changes while the request runs.
        final TopicComment target = selectedComment;
        DataApi.deleteActivityComment(replyId, activityId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((DeleteReplyResp) o, response);
            }

            @Override
            public void failure(HttpError e) {
                // Progress is dismissed on both the failure and the success path, so the loading
                // dialog does not stay open.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgress();
                }
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                Timber.d(e.getMessage());
                e.printStackTrace();
            }

            private void handleResult(DeleteReplyResp result, Response response) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgress();
                }
                // A null result only closes the progress dialog; the list stays unchanged and no
                // message is shown.
                if (result != null) {
                    if (result.result) {
                        if (target != null) {
                            removeItem(target);
                        }

                        // After the local removal, the detail page's comment fragment, if it
                        // exists, reloads its comments from the server.
                        if (context instanceof ActivityDetail3Activity) {
                            ActivityCommentFragment fragment = ((ActivityDetail3Activity) context).mActivityCommentFragment;
                            if (fragment != null) {
                                fragment.loadComments();
                            }
                        }

                    } else {
                        ToastUtil.showShortToastRes(R.string.Delete_failed);
                    }
                }
            }
        });
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}

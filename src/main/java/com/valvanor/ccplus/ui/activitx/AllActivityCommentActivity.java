/*
 * Loads an activity's comments page by page through a ListPager and posts new comments or replies
 * from the input bar. onCreate binds the views and builds the pager, whose hooks fetch a page,
 * keep totalRecords up to date and decide whether more pages exist. It then sets up the input bar
 * before the first load. replyComment stores parentComment, sendComment reads it to choose the
 * parent id, and a successful send clears it and reloads from page 1. The pager hooks and
 * sendComment share totalRecords, parentComment and the adapter.
 */
package com.valvanor.ccplus.ui.activitx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.ListPager;
import com.valvanor.ccplus.ui.adapter.ActivityDetailAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.List;

/**
 * All comments of one activity, page by page as the list is scrolled to its end, with an input bar
 * for a new comment or a reply to the comment in "parentComment" (or one picked from a row's
 * menu). Extras: "activityId", "isExpired" (no input bar), "showKeyboard", "parentComment".
 * Every exit reports RESULT_OK, so the detail screen reloads its comments.
 */
public class AllActivityCommentActivity extends BaseActivity {

    ListView listView;
    AdapterEmptyView emptyView;
    EditText commentEt;
    ActivityDetailAdapter adapter;

    private String activityId;
    /**
     * Null means the next send is a top-level comment; otherwise its id is sent as the parent.
     */
    private TopicComment parentComment;
    /**
     * Server-reported comment count that hasMore compares against the rows already shown.
     */
    private int totalRecords;
    private ListPager<ActivityCommentResp, TopicComment> pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ac_comment);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.all_comments);
        activityId = getIntent().getStringExtra("activityId");
        listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        commentEt = (EditText) findViewById(R.id.comment_et);

        adapter = new ActivityDetailAdapter(this);
        // The adapter gets the same activity id the requests use.
        adapter.setActivityId(activityId);
        pager = new ListPager<ActivityCommentResp, TopicComment>(listView, emptyView, adapter) {
            @Override
            protected void request(int page, Callback<ActivityCommentResp> callback) {
                DataApi.getActivityCommentList(activityId, null, page, callback);
            }

            @Override
            protected List<TopicComment> rowsOf(ActivityCommentResp resp) {
                return resp.list;
            }

            @Override
            protected void onPageAnswered(ActivityCommentResp resp) {
                // Taken from every page answer, so the latest page's count wins.
                totalRecords = resp.totalRecords;
                // The adapter needs this base to build the comments' image addresses.
                adapter.setBaseUrl(resp.filePreviewUrl);
            }

            @Override
            protected void onRowsShown(List<TopicComment> rows) {
                // A page that brings nothing ends the paging, whatever the total says.
                if (rows.size() == 0) {
                    // Example: the total says 25, 20 rows are shown, and the next page brings
                    // none; the total becomes 20, so hasMore returns false.
                    totalRecords = adapter.getCount();
                }
            }

            /**
             * The next page is asked for once the last row shows and the server has more.
             */
            @Override
            protected boolean hasMore() {
                return adapter.getCount() < totalRecords;
            }

            @Override
            protected void retry() {
                // A retry restarts from the first page rather than the page that failed.
                loadPage(1);
            }

            @Override
            protected void showNoData(AdapterEmptyView emptyView) {
                emptyView.showNoDataMessage(getString(R.string.no_comment_tip));
            }
        };
        findViewById(R.id.comment_send_tv).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                sendComment();
            }
        });

        // An expired activity has no input bar, so the parentComment and showKeyboard extras are
        // not read.
        if (getIntent().getBooleanExtra("isExpired", false)) {
            findViewById(R.id.comment_bar).setVisibility(View.GONE);
        } else {
            TopicComment parent = (TopicComment) getIntent().getSerializableExtra("parentComment");
            if (parent != null) {
                // A parent comment takes precedence over showKeyboard; replyComment focuses the
                // input and shows the keyboard itself.
                replyComment(parent);
            } else if (getIntent().getBooleanExtra("showKeyboard", false)) {
                commentEt.requestFocus();
                CommonUtils.showSoftInputDelayed(this);
            }
        }
        // Called last, after the pager, send button and input mode are all set up.
        pager.load();
    }

    /**
     * The next comment sent answers this one.
     */
    public void replyComment(TopicComment comment) {
        parentComment = comment;
        // The hint names the author being answered, so the user sees that the next send is a
        // reply.
        commentEt.setHint(getString(R.string.reply) + " " + comment.authorNickName);
        commentEt.requestFocus();
        CommonUtils.showSoftInputDelayed(this);
    }

    void sendComment() {
        // Trimming makes whitespace-only input count as empty, so it is never sent.
        String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToastRes(R.string.input_empty);
            return;
        }
        showProgress(R.string.sending);
        DataApi.saveActivityComment(activityId, parentComment != null ? parentComment.id : null, content, new Callback<ReplyResp>() {
            @Override
            public void success(ReplyResp resp, Response response) {
                dismissProgress();
                // On a false result or null body the text and reply target stay, so the user can
                // send again.
                if (resp != null && resp.result) {
                    commentEt.setText("");
                    commentEt.setHint(R.string.write_comment);
                    // Clearing the target returns the bar to top-level comments, matching the
                    // reset hint.
                    parentComment = null;
                    CommonUtils.hideSoftKeyboard(AllActivityCommentActivity.this);
                    // Reloading from page 1 brings the new comment in and resets the paging state.
                    pager.loadPage(1);
                } else {
                    ToastUtil.showShortToastRes(R.string.failed);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                // The typed text is kept after a network error.
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    @Override
    public void finish() {
        // Comments may have been added or deleted here, so the caller always reloads.
        setResult(RESULT_OK);
        super.finish();
    }
}

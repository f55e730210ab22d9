package com.valvanor.ccplus.ui.activitx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
import com.valvanor.ccplus.ui.adapter.ActivityDetailAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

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
    private TopicComment parentComment;
    private int page = 1;
    private int totalRecords;
    private boolean loading;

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
        adapter.setActivityId(activityId);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last row shows and the server has more.
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && adapter.getCount() < totalRecords) {
                    loadComments(page + 1);
                }
            }
        });
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (emptyView.getState() == AdapterEmptyView.State.netError) {
                    loadComments(1);
                }
            }
        });
        findViewById(R.id.comment_send_tv).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                sendComment();
            }
        });

        if (getIntent().getBooleanExtra("isExpired", false)) {
            findViewById(R.id.comment_bar).setVisibility(View.GONE);
        } else {
            TopicComment parent = (TopicComment) getIntent().getSerializableExtra("parentComment");
            if (parent != null) {
                replyComment(parent);
            } else if (getIntent().getBooleanExtra("showKeyboard", false)) {
                commentEt.requestFocus();
                CommonUtils.showSoftInputDelayed(this);
            }
        }
        emptyView.showLoading();
        loadComments(1);
    }

    /**
     * Page 1 replaces the list; a later page is added to its end.
     */
    void loadComments(final int page) {
        loading = true;
        DataApi.getActivityCommentList(activityId, null, page, new Callback<ActivityCommentResp>() {
            @Override
            public void success(ActivityCommentResp resp, Response response) {
                loading = false;
                if (resp != null && resp.result && resp.list != null) {
                    AllActivityCommentActivity.this.page = page;
                    totalRecords = resp.totalRecords;
                    adapter.setBaseUrl(resp.filePreviewUrl);
                    if (page == 1) {
                        adapter.setItems(resp.list);
                    } else {
                        adapter.addItems(resp.list);
                    }
                    // A page that brings nothing ends the paging, whatever the total says.
                    if (resp.list.size() == 0) {
                        totalRecords = adapter.getCount();
                    }
                }
                if (adapter.getCount() == 0) {
                    emptyView.showNoDataMessage(getString(R.string.no_comment_tip));
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                emptyView.showNetError();
            }
        });
    }

    /**
     * The next comment sent answers this one.
     */
    public void replyComment(TopicComment comment) {
        parentComment = comment;
        commentEt.setHint(getString(R.string.reply) + " " + comment.authorNickName);
        commentEt.requestFocus();
        CommonUtils.showSoftInputDelayed(this);
    }

    void sendComment() {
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
                if (resp != null && resp.result) {
                    commentEt.setText("");
                    commentEt.setHint(R.string.write_comment);
                    parentComment = null;
                    CommonUtils.hideSoftKeyboard(AllActivityCommentActivity.this);
                    loadComments(1);
                } else {
                    ToastUtil.showShortToastRes(R.string.failed);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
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

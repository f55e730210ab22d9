package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * All comments of a fresh, or of a hawk-eye item, page by page as the list is scrolled to its end.
 * The bar at the bottom opens the reply screen (request 21251). Every exit reports RESULT_OK, so
 * the detail screen reloads its first comments.
 */
public class AllFreshCommentActivity extends BaseActivity {

    ListView listView;
    AdapterEmptyView emptyView;
    FreshCommentAdatper adapter;

    private String topicId;
    private boolean hawkEye;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    public static void startForResult(Activity activity, String topicId, boolean hawkEye, int requestCode) {
        Intent intent = new Intent(activity, AllFreshCommentActivity.class);
        intent.putExtra("serializable_data", topicId);
        intent.putExtra("serializable_key", hawkEye);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_fresh_comment);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.all_comments);
        topicId = getIntent().getStringExtra("serializable_data");
        hawkEye = getIntent().getBooleanExtra("serializable_key", false);
        listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);

        adapter = new FreshCommentAdatper(this, topicId);
        adapter.setHawkEyeMode(hawkEye);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && !lastPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(page + 1);
                }
            }
        });
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (emptyView.getState() == AdapterEmptyView.State.netError) {
                    loadComments();
                }
            }
        });
        findViewById(R.id.comment_input_tv).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(AllFreshCommentActivity.this);
                } else if (hawkEye) {
                    ToActivity.openHawkEyeReply(AllFreshCommentActivity.this, topicId, null, false);
                } else {
                    ToActivity.openReply(AllFreshCommentActivity.this, topicId, null, null, false, true);
                }
            }
        });
        loadComments();
    }

    /**
     * Reloads from the first page.
     */
    public void loadComments() {
        emptyView.showLoading();
        loadPage(1);
    }

    /**
     * Page 1 replaces the list and a later page is added to its end; an empty page ends the paging.
     */
    private void loadPage(final int page) {
        loading = true;
        Callback<FreshCommentResp> callback = new Callback<FreshCommentResp>() {
            @Override
            public void success(FreshCommentResp resp, Response response) {
                loading = false;
                if (resp != null && resp.result && resp.list != null) {
                    AllFreshCommentActivity.this.page = page;
                    lastPage = resp.list.size() == 0;
                    adapter.setPhotoBaseUrl(resp.filePreviewUrl);
                    if (page == 1) {
                        adapter.setItems(resp.list);
                    } else {
                        adapter.addItems(resp.list);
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
        };
        if (hawkEye) {
            DataApi.getHawkEyeCommentList(topicId, page, callback);
        } else {
            DataApi.getTopicCommentList(topicId, page, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21251 is the reply screen opened from here or from a row's menu.
        if (requestCode == 21251 && resultCode == RESULT_OK) {
            loadComments();
        }
    }

    @Override
    public void finish() {
        // Comments may have been added or deleted here, so the caller always reloads.
        setResult(RESULT_OK);
        super.finish();
    }
}

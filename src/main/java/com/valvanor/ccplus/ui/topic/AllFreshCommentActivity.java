/*
 * Lists the comments of one fresh or hawk-eye item through a ListPager subclass. It picks the
 * endpoint by the hawkEye flag, takes the rows from resp.list, and gives each answer's
 * filePreviewUrl to the adapter for photos. The id and flag come from the extras written by
 * startForResult. They must be read before loadComments runs at the end of onCreate, because
 * request reads them. Returning from the reply screen reloads from page one.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.ListPager;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.List;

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
    private ListPager<FreshCommentResp, TopicComment> pager;

    /**
     * The caller's requestCode comes back to its onActivityResult, where the RESULT_OK set in
     * finish tells it to reload.
     */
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

        // The adapter receives the same id and mode that drive the page requests.
        adapter = new FreshCommentAdatper(this, topicId);
        adapter.setHawkEyeMode(hawkEye);
        pager = new ListPager<FreshCommentResp, TopicComment>(listView, emptyView, adapter) {
            @Override
            protected void request(int page, Callback<FreshCommentResp> callback) {
                if (hawkEye) {
                    DataApi.getHawkEyeCommentList(topicId, page, callback);
                } else {
                    DataApi.getTopicCommentList(topicId, page, callback);
                }
            }

            @Override
            protected List<TopicComment> rowsOf(FreshCommentResp resp) {
                return resp.list;
            }

            @Override
            protected void onPageAnswered(FreshCommentResp resp) {
                // This runs for every answered page, so the photo base address always follows the
                // latest answer.
                adapter.setPhotoBaseUrl(resp.filePreviewUrl);
            }

            @Override
            protected void retry() {
                // When the pager asks for a retry, this restarts from the first page through
                // loadComments rather than repeating only the failed page.
                loadComments();
            }

            @Override
            protected void showNoData(AdapterEmptyView emptyView) {
                emptyView.showNoDataMessage(getString(R.string.no_comment_tip));
            }
        };
        findViewById(R.id.comment_input_tv).setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A test account is logged out instead of being taken to the reply screen, so it
                // cannot post from here.
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(AllFreshCommentActivity.this);
                } else if (hawkEye) {
                    ToActivity.openHawkEyeReply(AllFreshCommentActivity.this, topicId, null, false);
                } else {
                    ToActivity.openReply(AllFreshCommentActivity.this, topicId, null, null, false, true);
                }
            }
        });
        // The first load is started only after the pager and the click listener exist.
        loadComments();
    }

    /**
     * Reloads from the first page.
     */
    public void loadComments() {
        pager.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21251 is the reply screen opened from here or from a row's menu.
        if (requestCode == 21251 && resultCode == RESULT_OK) {
            // The whole list restarts from page one, dropping the pages already loaded.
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

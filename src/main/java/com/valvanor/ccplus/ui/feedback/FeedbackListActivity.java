package com.valvanor.ccplus.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The user's feedback in the selected park: type, time and text of each, page by page as the list
 * is scrolled to its end.
 */
public class FeedbackListActivity extends BaseActivity {

    FeedbackAdapter adapter;
    AdapterEmptyView emptyView;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.my_feedback);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        adapter = new FeedbackAdapter();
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
                    emptyView.showLoading();
                    loadPage(1);
                }
            }
        });
        emptyView.showLoading();
        loadPage(1);
    }

    /**
     * Page 1 replaces the list and a later page is added to its end; an empty page ends the paging.
     */
    void loadPage(final int page) {
        loading = true;
        DataApi.getFeedbackList(page, new Callback<FeedbackListRes>() {
            @Override
            public void success(FeedbackListRes result, Response response) {
                loading = false;
                if (result != null && result.result && result.list != null) {
                    FeedbackListActivity.this.page = page;
                    lastPage = result.list.size() == 0;
                    if (page == 1) {
                        adapter.setItems(result.list);
                    } else {
                        adapter.addItems(result.list);
                    }
                }
                if (adapter.getCount() == 0) {
                    emptyView.showNoData();
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                emptyView.showNetError();
            }
        });
    }

    class FeedbackAdapter extends LazyBaseAdapter<FeedbackListRes.Feedback> {

        FeedbackAdapter() {
            super(FeedbackListActivity.this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_list;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            FeedbackListRes.Feedback feedback = getItem(position);
            ((TextView) holder.findView(R.id.title_main_tv)).setText(feedback.feedbackTypeName);
            ((TextView) holder.findView(R.id.time)).setText(feedback.createTime);
            ((TextView) holder.findView(R.id.content)).setText(feedback.content);
            return holder.itemView;
        }
    }
}

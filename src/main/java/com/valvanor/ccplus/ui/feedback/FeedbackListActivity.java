/*
 * Shows the user's feedback in a paged list through a ListPager. onCreate builds the list, empty
 * view and inner FeedbackAdapter, then gives them to the pager. The pager gets only two hooks:
 * request fetches a page by number, and rowsOf picks its rows. pager.load starts the first
 * request. FeedbackAdapter fills one item_msg_list row per entry with its type name, creation time
 * and text.
 */
package com.valvanor.ccplus.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.ListPager;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.List;

/**
 * The user's feedback in the selected park: type, time and text of each, page by page as the list
 * is scrolled to its end.
 */
public class FeedbackListActivity extends BaseActivity {

    FeedbackAdapter adapter;
    AdapterEmptyView emptyView;
    private ListPager<FeedbackListRes, FeedbackListRes.Feedback> pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.my_feedback);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        adapter = new FeedbackAdapter();
        // Only request and rowsOf are overridden, so paging, the empty view and retries use
        // ListPager's own behavior.
        pager = new ListPager<FeedbackListRes, FeedbackListRes.Feedback>(listView, emptyView, adapter) {
            @Override
            protected void request(int page, Callback<FeedbackListRes> callback) {
                // The request takes no park or user id; it passes only the page number.
                DataApi.getFeedbackList(page, callback);
            }

            @Override
            protected List<FeedbackListRes.Feedback> rowsOf(FeedbackListRes result) {
                return result.list;
            }
        };
        pager.load();
    }

    class FeedbackAdapter extends LazyBaseAdapter<FeedbackListRes.Feedback> {

        FeedbackAdapter() {
            // Uses the activity as context, so rows inflate with the activity's theme.
            super(FeedbackListActivity.this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_list;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            // The type name goes into the row's title, the time into R.id.time and the text into
            // R.id.content.
            FeedbackListRes.Feedback feedback = getItem(position);
            ((TextView) holder.findView(R.id.title_main_tv)).setText(feedback.feedbackTypeName);
            ((TextView) holder.findView(R.id.time)).setText(feedback.createTime);
            ((TextView) holder.findView(R.id.content)).setText(feedback.content);
            return holder.itemView;
        }
    }
}

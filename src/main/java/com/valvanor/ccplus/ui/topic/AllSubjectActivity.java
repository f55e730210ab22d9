/*
 * Shows either the user's subscribed special topics or all labelled topics in a vertical
 * TopicFragment adapter, with one callback shared by both requests. The subscribed flag is read
 * once from the intent and picks the title, the adapter variant and the DataApi call. In the
 * subscribed variant, each row's click is replaced so it opens TopicSubjectDetailActivity as a
 * special topic.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.TopicFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The special topics the user subscribes to ("serializable_data" true, also when the extra is
 * missing), or else all topics of the park. A row opens the topic. Every exit reports RESULT_OK,
 * so a caller that started it for a result reloads its counts.
 */
public class AllSubjectActivity extends BaseActivity {

    public static void start(Activity activity, boolean subscribed, int requestCode) {
        Intent intent = new Intent(activity, AllSubjectActivity.class);
        // The requestCode returns to the caller's onActivityResult together with the result set in
        // finish.
        intent.putExtra("serializable_data", subscribed);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler);
        boolean subscribed = getIntent().getBooleanExtra("serializable_data", true);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(subscribed ? R.string.my_subscriptions : R.string.all_topics);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The variable is final so the anonymous callback below can fill whichever variant was
        // built.
        final TopicFragment.VerticalAdapter adapter;
        if (subscribed) {
            // Subscriptions are special topics, which open as such.
            adapter = new TopicFragment.VerticalAdapter(this) {
                @Override
                public View getItemView(ViewHolder holder, int position) {
                    // The id is read for this position on every bind, so a recycled row gets a
                    // listener for its current item.
                    final String id = getItem(position).id;
                    // The listener is set after super, so it replaces any listener the base
                    // adapter may have put on the same row view.
                    View row = super.getItemView(holder, position);
                    row.setOnClickListener(new DebouncingClickListener() {
                        @Override
                        public void doClick(View v) {
                            TopicSubjectDetailActivity.start(AllSubjectActivity.this, id, WaterFallFragment.TopicType.zhuanti);
                        }
                    });
                    return row;
                }
            };
        } else {
            adapter = new TopicFragment.VerticalAdapter(this);
        }
        recyclerView.setAdapter(adapter);
        Callback<TopicSubjectResp> callback = new Callback<TopicSubjectResp>() {
            @Override
            public void success(TopicSubjectResp resp, Response response) {
                // A null or unsuccessful answer leaves the list empty with no message; only
                // transport failures show the toast.
                if (resp != null && resp.result) {
                    adapter.setItems(resp.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        };
        // Both requests answer with TopicSubjectResp, which is why one callback can serve either
        // branch.
        if (subscribed) {
            DataApi.getSubscribeSpecialTopics(callback);
        } else {
            DataApi.getAllLabelList("item_type_huati_zhuti", false, null, callback);
        }
    }

    @Override
    public void finish() {
        // setResult must come before super.finish for the result to reach the caller.
        setResult(RESULT_OK);
        super.finish();
    }
}

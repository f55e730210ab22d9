/*
 * Fetches the park's topic list once through DataApi.getTopicList and hands a successful answer to
 * a plain TopicFragment.VerticalAdapter in a linear RecyclerView. Nothing here sets a click, so
 * opening a topic is left to the adapter's own rows. The list is not reloaded afterwards, and a
 * failure only shows a toast.
 */
package com.valvanor.ccplus.ui.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.TopicFragment;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The topics of the selected park that people are talking about. A row opens the topic, where a
 * fresh can be posted to it.
 */
public class AllTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.all_topics);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content_listview);
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before any
        // items can arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final TopicFragment.VerticalAdapter adapter = new TopicFragment.VerticalAdapter(this);
        recyclerView.setAdapter(adapter);
        DataApi.getTopicList(new Callback<TopicSubjectResp>() {
            @Override
            public void success(TopicSubjectResp resp, Response response) {
                // When result is false, the list stays empty and no message is shown.
                if (resp != null && resp.result) {
                    adapter.setItems(resp.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        });
    }
}

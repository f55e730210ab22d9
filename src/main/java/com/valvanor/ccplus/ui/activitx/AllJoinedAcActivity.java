/*
 * Lists the members of one activity in a single request, with no paging, and shows loading,
 * no-data or network-error states in the list's empty view. onCreate binds the list, adapter and
 * empty view, then calls loadMembers. loadMembers fills the adapter on a good answer. A tap on the
 * empty view calls loadMembers again, but only after a network error.
 */
package com.valvanor.ccplus.ui.activitx;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Everyone who joined the activity whose id comes under "serializable_data". A row opens that
 * person's page.
 */
public class AllJoinedAcActivity extends BaseActivity {

    JoinListAdapter adapter;
    AdapterEmptyView emptyView;
    String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.all_participants);
        // The activity id comes under the generic "serializable_data" key rather than
        // "activityId".
        activityId = getIntent().getStringExtra("serializable_data");
        ListView listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        adapter = new JoinListAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Taps in the loading or no-data state do nothing; only a network error can be
                // retried.
                if (emptyView.getState() == AdapterEmptyView.State.netError) {
                    loadMembers();
                }
            }
        });
        loadMembers();
    }

    void loadMembers() {
        emptyView.showLoading();
        DataApi.getActivityMembers(activityId, new Callback<ActivityMembers>() {
            @Override
            public void success(ActivityMembers members, Response response) {
                // A failed result or a missing list leaves the adapter's rows as they were.
                if (members != null && members.result && members.list != null) {
                    adapter.setImageBaseUrl(members.filePreviewUrl);
                    adapter.setItems(members.list);
                }
                // Checked after either branch, so a bad answer on an empty list also ends in the
                // no-data state.
                if (adapter.getCount() == 0) {
                    emptyView.showNoData();
                }
            }

            @Override
            public void failure(HttpError error) {
                emptyView.showNetError();
            }
        });
    }
}

/*
 * Loads the users who praised a fresh or hawk-eye item with one GET, built from a QueryUtil and
 * the DataApi base address. The hawkEye extra chooses both the query key and the path. The answer
 * fills a JoinListAdapter. The empty view moves between loading, no data and network error, and
 * tapping it in the error state runs loadUsers again.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Everyone who liked a fresh, or a hawk-eye item. A row opens that person's page.
 */
public class AllLikedActivity extends BaseActivity {

    JoinListAdapter adapter;
    AdapterEmptyView emptyView;
    String id;
    boolean hawkEye;

    /**
     * The two-argument form opens the fresh variant.
     */
    public static void start(Activity activity, String id) {
        start(activity, id, false);
    }

    public static void start(Activity activity, String id, boolean hawkEye) {
        Intent intent = new Intent(activity, AllLikedActivity.class);
        intent.putExtra("serializable_data", id);
        intent.putExtra("serializable_key", hawkEye);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.all_liked);
        id = getIntent().getStringExtra("serializable_data");
        hawkEye = getIntent().getBooleanExtra("serializable_key", false);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        adapter = new JoinListAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Taps during loading or in the no-data state are ignored, so only a failed
                // request can be retried by hand.
                if (emptyView.getState() == AdapterEmptyView.State.netError) {
                    loadUsers();
                }
            }
        });
        loadUsers();
    }

    /**
     * The answer has the shape of the activity member list: users plus the picture base address.
     */
    void loadUsers() {
        emptyView.showLoading();
        QueryUtil query = new QueryUtil();
        // Example: with hawkEye true and id 42, the value 42 goes under "id" to the hawk-eye path;
        // with false it goes under "topicId" to the topic path.
        query.put(hawkEye ? "id" : "topicId", id);
        String path = hawkEye ? "/hawkEye/getHawkEyePraisedList.json" : "/topic/getPraisedList.json";
        CCPlusAPI.getInstance().get(new Callback<ActivityMembers>() {
            @Override
            public void success(ActivityMembers users, Response response) {
                if (users != null && users.result && users.list != null) {
                    // The picture base address is handed over before the items, so it is already
                    // in place when the rows are drawn.
                    adapter.setImageBaseUrl(users.filePreviewUrl);
                    adapter.setItems(users.list);
                }
                // The test uses the adapter's count, not the answer. An unsuccessful answer and an
                // empty list therefore both end in the no-data state, unless earlier rows are
                // still held.
                if (adapter.getCount() == 0) {
                    emptyView.showNoData();
                }
            }

            @Override
            public void failure(HttpError error) {
                // Entering this state is what arms the empty view's tap to retry.
                emptyView.showNetError();
            }
        }, query.buildUrl(DataApi.baseDataApi + path), ActivityMembers.class);
    }
}

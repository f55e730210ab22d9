/*
 * Runs a service search for the selected park each time the search view reports a keyword, passing
 * the keyword and a null category to DataApi.getServiceList. The keyword field records the latest
 * request. Each answer compares its own keyword against that field and is dropped if the user has
 * typed on, so late answers cannot overwrite newer ones. Clearing the text resets the field and
 * empties the grid.
 */
package com.valvanor.ccplus.ui.servicx;

import android.os.Bundle;
import android.widget.GridView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.ServiceTop3Adatper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.CCSearchView;

/**
 * Searches the selected park's services by name as the user types; tapping a result opens it.
 * Only the answer to the latest keyword is shown.
 */
public class SearchServiceActivity extends BaseActivity implements CCSearchView.OnSearchViewListener {

    ServiceTop3Adatper adapter;
    /**
     * This holds the last keyword sent. It is null after the text is cleared, which makes every
     * answer still in flight fail the comparison and be discarded.
     */
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        ((CCSearchView) findViewById(R.id.cc_searchview)).setSearchListener(this);
        GridView gridView = (GridView) findViewById(R.id.content_listview);
        gridView.setEmptyView(findViewById(android.R.id.empty));
        adapter = new ServiceTop3Adatper(this);
        adapter.setMaxCount(Integer.MAX_VALUE);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onSearchClick() {
    }

    @Override
    public void onSearchKeyword(final String keyword) {
        this.keyword = keyword;
        DataApi.getServiceList(PrefUtil.getSelectedPark().id, keyword, null, new Callback<ServiceList>() {
            @Override
            public void success(ServiceList serviceList, Response response) {
                // Example: typing "ca" and then "car" sends two requests. If "ca" answers last,
                // its keyword differs from "car" and the answer is ignored.
                if (!keyword.equals(SearchServiceActivity.this.keyword)) {
                    return;
                }
                // Clearing first means an unsuccessful answer leaves an empty grid rather than the
                // previous keyword's results.
                adapter.clear();
                if (serviceList != null && serviceList.result) {
                    adapter.setItems(serviceList.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                // Failures are not checked against the keyword, so a stale request can still show
                // the toast.
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    @Override
    public void afterTextClear() {
        keyword = null;
        adapter.clear();
    }
}

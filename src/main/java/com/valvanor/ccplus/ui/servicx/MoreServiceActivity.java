/*
 * Shows one category's services for the selected park in a grid. It sets up the grid and adapter,
 * opens a progress dialog, and fills the adapter from a single DataApi.getServiceList call that
 * passes a null keyword plus the category id. Both callback branches dismiss the dialog. Only a
 * successful answer fills the grid; otherwise the empty view stays in place.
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
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Every service of one category of the selected park: the category id comes as
 * "serializable_data", its name, shown as the title, as "url_title". Tapping a service opens it.
 */
public class MoreServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_service);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(getIntent().getStringExtra("url_title"));
        GridView gridView = (GridView) findViewById(R.id.content_listview);
        // The empty view shows whenever the adapter holds no items, which includes the state after
        // an unsuccessful answer.
        gridView.setEmptyView(findViewById(android.R.id.empty));
        final ServiceTop3Adatper adapter = new ServiceTop3Adatper(this);
        // Raising the count limit to Integer.MAX_VALUE keeps any service of the answer from being
        // cut off.
        adapter.setMaxCount(Integer.MAX_VALUE);
        gridView.setAdapter(adapter);

        showProgress(R.string.dialog_loading);
        DataApi.getServiceList(PrefUtil.getSelectedPark().id, null, getIntent().getStringExtra("serializable_data"),
                new Callback<ServiceList>() {
                    @Override
                    public void success(ServiceList serviceList, Response response) {
                        dismissProgress();
                        // A null answer or result false leaves the grid empty with no message;
                        // only transport failures reach the toast.
                        if (serviceList != null && serviceList.result) {
                            adapter.setItems(serviceList.list);
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                        dismissProgress();
                        ToastUtil.showShortToastRes(R.string.net_error_tip);
                    }
                });
    }
}

/*
 * Lists payment records in a RecyclerView. onCreate inflates the layout and injects the views,
 * then fills dataList with one built ShareCenterModel. It then attaches a vertical
 * LinearLayoutManager and a PayrecordAdapter built over that list.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapterzj.PayrecordAdapter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PayrecordActivity extends BaseActivity {
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    void close() {
        finish();
    }
    PayrecordAdapter adapter;
    /**
     * Filled in onCreate before the adapter is created, so no change notification is sent for
     * these items.
     */
    List<ShareCenterModel> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        ButterKnife.inject(this);
        // The refresh layout is disabled, and no refresh listener is set anywhere in this
        // activity.
        swipeRefreshLayout.setEnabled(false);
        // Runs once (i = 0), adding a single item with an empty image string and the title string
        // with 0 appended.
        for(int i=0;i<1;i++){
            ShareCenterModel shareCenterModel=new ShareCenterModel();
            shareCenterModel.image = "";
            shareCenterModel.title = "示例"+i;
            dataList.add(shareCenterModel);
        }
        // Logs the list size at error level; after the loop it is 1.
        Log.e("login",dataList.size()+"===========");
        // The layout manager and the adapter take MainActivity.getInstance() as their context
        // instead of this activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PayrecordAdapter(MainActivity.getInstance(), dataList);
        recyclerView.setAdapter(adapter);
    }
}

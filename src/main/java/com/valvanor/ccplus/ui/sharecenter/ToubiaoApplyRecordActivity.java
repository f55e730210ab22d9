/*
 * Shows a list of records. onCreate sets the layout, injects the views, disables the refresh
 * layout, fills dataList with one ShareCenterModel and binds it through the inner
 * TouBiaoRecordoAdapter. The adapter draws each row from item_rcl_message_center, giving it a
 * fixed icon and the item's title, and makes every row open ZhaoBiaoInfoActivity.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ToubiaoApplyRecordActivity extends BaseActivity {
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    void close() {
        finish();
    }
    TouBiaoRecordoAdapter adapter;
    /**
     * Filled before the adapter is constructed, so no change notification is needed for its items.
     */
    List<ShareCenterModel> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toubiao_apply_record);
        ButterKnife.inject(this);
        swipeRefreshLayout.setEnabled(false);
        // One pass (i = 0) adds a single item with an empty image and the title string with 0
        // appended.
        for(int i=0;i<1;i++){
            ShareCenterModel shareCenterModel=new ShareCenterModel();
            shareCenterModel.image = "";
            shareCenterModel.title = "投标申请记录"+i;
            dataList.add(shareCenterModel);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built after dataList is filled and, like the layout manager, uses
        // MainActivity.getInstance() as its context.
        adapter = new TouBiaoRecordoAdapter(MainActivity.getInstance(), dataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A non-static inner class, so the row click handler can call startActivity on the enclosing
     * activity.
     */
    class TouBiaoRecordoAdapter extends LazyRecyclerAdapter<ShareCenterModel> {

        public TouBiaoRecordoAdapter(Context context, List<ShareCenterModel> dataList) {
            super(context, dataList);
        }

        @Override
        public View getItemView(ViewHolder holder, int position) {
            // getItem's result is cast to ShareCenterModel, which holds because dataList only
            // contains that type.
            final ShareCenterModel item = (ShareCenterModel) getItem(position);
            ImageView imageView = (ImageView) holder.findView(R.id.image_item_share_center);
            // Every row gets the same drawable, set as its background; the model's image string is
            // never read.
            imageView.setBackgroundResource(R.drawable.my_zhaobiao_delete);
            TextView textView = (TextView) holder.findView(R.id.tv_item_share_center);
            // Concatenating with an empty string shows a null title as the text null instead of
            // throwing.
            textView.setText("" + item.title);
            // A View keeps one click listener, so rebinding a recycled holder replaces the
            // previous handler. The started intent carries no data about the row.
            holder.rootView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    Intent intent = new Intent(ToubiaoApplyRecordActivity.this, ZhaoBiaoInfoActivity.class);
                    startActivity(intent);
                }
            });
            return holder.rootView;
        }

        @Override
        protected int getLayoutId() {
            // The row layout used by the base adapter; it must contain image_item_share_center and
            // tv_item_share_center for the findView calls above.
            return R.layout.item_rcl_message_center;
        }
    }
}

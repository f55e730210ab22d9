/*
 * Binds bill entries into a recycler list, showing the title, a status label, the content, order
 * number, source system, time and an icon. Tapping a row opens the bill's url in a web page with a
 * close action. The icon URL is baseUrl2 plus the bill's iconurl, so setBaseUrl must be called
 * before rows are bound for icons to load.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.BillList;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

public class BillListAdapter extends LazyRecyclerAdapter<BillList.Bill> {

    /**
     * Prefix for icon paths; it stays null until setBaseUrl is called, and until then every icon
     * shows the default drawable.
     */
    private String baseUrl2;

    public BillListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(ViewHolder viewHolder, int position) {
        final BillList.Bill bill = (BillList.Bill) getItem(position);
        ImageView iconIv = (ImageView) viewHolder.findView(R.id.icon);
        TextView billNameTv = (TextView) viewHolder.findView(R.id.cc_bill_item_name_tv);
        TextView billStatusTv = (TextView) viewHolder.findView(R.id.cc_bill_item_status_tv);
        TextView billContentTv = (TextView) viewHolder.findView(R.id.cc_bill_item_content_tv);
        TextView billOrderIdTv = (TextView) viewHolder.findView(R.id.cc_bill_item_orderid_tv);
        TextView billFromTv = (TextView) viewHolder.findView(R.id.cc_bill_item_from_tv);
        TextView billTimeTv = (TextView) viewHolder.findView(R.id.cc_bill_item_time_tv);
        billNameTv.setText(bill.title);
        // Status 1 gets the first label; any other value, including 0, gets the second.
        billStatusTv.setText(bill.status == 1 ? "进行中" : "已结束");
        billContentTv.setText(bill.content);
        billOrderIdTv.setText("订单号: " + bill.orderNum);
        billFromTv.setText("来自: " + bill.sysName);
        billTimeTv.setText(bill.createTime);
        // Only a null prefix or an empty iconurl gives no URL; an empty prefix still passes and
        // leaves iconurl alone as the URL.
        String url2 = (baseUrl2 == null || TextUtils.isEmpty(bill.iconurl)) ? null : baseUrl2 + bill.iconurl;
        // Rounded with a corner radius of 10; a null URL makes Picasso skip the request and show
        // the placeholder.
        Picasso.with(context).load(url2)
                .transform(TransformPicasso.roundCorner(10.0F))
                .placeholder(R.drawable.cc_ic_msg_default_icon)
                .error(R.drawable.cc_ic_msg_default_icon)
                .centerInside().fit().into(iconIv);
        viewHolder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The title argument is empty, so the web page shows no title from here.
                ToActivity.openWebWithClose(context, "", bill.url, "colse");
            }
        });

        return viewHolder.rootView;
    }

    @Override
    public void setBaseUrl(String baseUrl2){
        this.baseUrl2 = baseUrl2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fragment_bill_lv;
    }


}

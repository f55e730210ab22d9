/*
 * Shows up to maxCount service items as cells, and each tap opens the item's URL. getCount caps
 * what the grid shows, while items may hold more. setItems ignores null or empty input so the
 * current items stay, and addItems drops the last current item before appending.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class ServiceTop3Adatper extends LazyBaseAdapter<ServiceItem> {

    /**
     * The default cap is 4 items. setMaxCount changes it without refreshing, so the new cap
     * applies from the next getCount call.
     */
    private int maxCount =4;

    public ServiceTop3Adatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_top_3;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView iconView=holder.getView(R.id.icon);
        TextView name=holder.getView(R.id.name);

        final ServiceItem item=getItem(position);


        String logo=TextUtils.isEmpty(item.logoPicture)? null:item.logoPicture;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.promptBindMobile(context, "", item.url, true);
            }
        });
        return holder.convertView;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void addItems(List<ServiceItem> serviceItems) {
        //删除最后一条记录
        if (items.size()>0){
            // Example: with 3 items, adding 2 leaves 2 + 2 = 4, and getCount returns 4.
            items.remove(items.size()-1);
        }
        items.addAll(serviceItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ServiceItem> serviceItems) {
        // A null or empty list leaves the current items in place and skips the refresh.
        if (serviceItems!=null && serviceItems.size()>0){
            items.clear();
            items.addAll(serviceItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Example: 6 items with maxCount 4 gives 4; 2 items give 2.
        return items.size()>=maxCount? maxCount:items.size();
    }
}

/*
 * Adapter for the home page service grid. Besides the given ServiceItem entries it can append one
 * extra all-services entry, marked by isAdd and drawn from a local drawable. That entry opens the
 * full service list, while regular entries open their url in a web page with an empty title. The
 * entry is added only when the network is available and showAllItem is true, and setItems and
 * addItems rebuild the list so it stays last.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.ui.servicx.ServiceListActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceGridAdatper extends LazyBaseAdapter<ServiceItem>{
    /**
     * Defaults to true and only the boolean constructor changes it, so the list constructor always
     * attempts to add the all-services entry.
     */
    private boolean showAllItem = true;

    public HomeServiceGridAdatper(Context context) {
        super(context);
    }

    public HomeServiceGridAdatper(Context context, List<ServiceItem> items) {
        super(context, items);
        addAllEntry(this.items);
    }

    public HomeServiceGridAdatper(Context context, boolean allServiceItem) {
        super(context);
        showAllItem = allServiceItem;
    }

    private void addAllEntry(List<ServiceItem> list) {
        // With no network the entry is left out, so an offline grid shows only the real services;
        // the check repeats each time the list is rebuilt.
        if (!CommonUtils.isNetworkAvailable(context) || !showAllItem) {
            return;
        }

        if (list != null) {
            ServiceItem serviceItem = new ServiceItem();
            serviceItem.drawable = R.drawable.cc3_ic_service_2all;
            serviceItem.isAdd = true;
            serviceItem.name = context.getString(R.string.all_service);
            list.add(serviceItem);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_home_service_grid;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView ivIcon = (ImageView) holder.findView(R.id.icon);
        TextView tvName= (TextView) holder.findView(R.id.name);
        final ServiceItem serviceItem = getItem(position);
        // Real entries load logoPicture, with null for an empty string so Picasso shows the
        // default service icon; the all-services entry loads its drawable resource id.
        if (!serviceItem.isAdd) {
            Picasso.with(context)
                    .load(TextUtils.isEmpty(serviceItem.logoPicture) ? null : serviceItem.logoPicture)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerInside()
                    .fit()
                    .into(ivIcon);
        } else {
            Picasso.with(context)
                    .load(serviceItem.drawable)
                    .fit()
                    .into(ivIcon);
        }
        tvName.setText(serviceItem.name);

        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // The same isAdd flag that picks the icon also picks the destination: web page for
                // real services, ServiceListActivity for the extra entry.
                if (!serviceItem.isAdd) {
                    ToActivity.openWebWithTitleFlag(context, "", serviceItem.url, true);
                } else {
                    Intent intent = new Intent(context, ServiceListActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return holder.itemView;
    }

    @Override
    public void addItems(List<ServiceItem> mockItems) {
        // Drops the last item when it is the all-services entry added by addAllEntry, so after
        // the append the entry is again last.
        if (items.size() > 0 && items.get(items.size() - 1).isAdd) {
            items.remove(items.size() - 1);
        }
        items.addAll(mockItems);
        addAllEntry(items);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ServiceItem> mockItems) {
        // A null or empty list is ignored and the grid keeps its old contents, so setItems cannot
        // clear it.
        if (mockItems != null && mockItems.size() > 0) {
            items.clear();
            items.addAll(mockItems);
            addAllEntry(items);
            notifyDataSetChanged();
        }
    }
}

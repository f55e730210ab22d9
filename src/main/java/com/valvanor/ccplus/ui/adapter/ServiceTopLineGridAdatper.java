/*
 * Adapts a list of service items to a one-row grid. Each cell shows the item's logo and name, and
 * a tap goes through ToActivity.promptBindMobile with the item's URL. Row views come from
 * LazyBaseAdapter's ViewHolder, and the listener is attached here rather than through the grid.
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

/**
 * One line of home services (the caller passes at most four). Tapping a cell opens the service
 * URL, asking first to bind a mobile number when none is bound.
 */
public class ServiceTopLineGridAdatper extends LazyBaseAdapter<ServiceItem> {

    public ServiceTopLineGridAdatper(Context context, List<ServiceItem> services) {
        super(context, services);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_top_line;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView iconView = holder.getView(R.id.icon);
        TextView name = holder.getView(R.id.name);
        final ServiceItem item = getItem(position);
        // An empty logo becomes null, so Picasso shows the default service icon instead of
        // failing.
        String logo = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);
        // Set on each bind, so a recycled cell opens its current item and not the one it showed
        // before.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.promptBindMobile(context, "", item.url, true);
            }
        });
        return holder.convertView;
    }
}

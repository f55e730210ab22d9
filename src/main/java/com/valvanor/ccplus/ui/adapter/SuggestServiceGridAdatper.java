/*
 * Shows suggested service items in a grid, with an operate badge that appears in editable mode. In
 * editable mode a tap posts the tapped ServiceItem itself on the default EventBus and removes it
 * from this adapter; otherwise the tap opens the item's URL. setEditable refreshes the grid so
 * badges change at once, and addItems appends without any cap.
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

import de.greenrobot.event.EventBus;

import java.util.List;

public class SuggestServiceGridAdatper extends LazyBaseAdapter<ServiceItem> {


private boolean editable;

public SuggestServiceGridAdatper(Context context) {
        super(context);
        }


@Override
public int getLayoutId() {
        return R.layout.item_edit_service_grid;
        }

@Override
public View getView(ViewHolder holder, int position) {
        ImageView iconView=holder.getView(R.id.icon);
        TextView name=holder.getView(R.id.name);
        final ImageView operateView=holder.getView(R.id.cc_opreate_iv);
        final ServiceItem item=getItem(position);
        // Empty logos become null because Picasso rejects an empty path and shows the placeholder
        // for null.
        String logo=TextUtils.isEmpty(item.logoPicture)? null:item.logoPicture;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);

        operateView.setVisibility(isEditable()?View.VISIBLE:View.GONE);

        if (isEditable()) {
        operateView.setImageResource(R.drawable.cc3_ic_service_can_add);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
        if (!isEditable()) {
        //不能编辑的，点击后打开链接
        ToActivity.promptBindMobile(context, "", item.url, true);

        }else {
        selectItem(item);
        }

        }
        });

        return holder.convertView;
        }

/**
 * The same instance is posted and removed, so subscribers receive the adapter's own object rather
 * than a copy.
 */
public void selectItem(final ServiceItem item){
        EventBus.getDefault().post(item);
        removeItem(item);
        }

@Override
public void addItems(List<ServiceItem> serviceItems) {
        items.addAll(serviceItems);
        notifyDataSetChanged();
        }

public void setEditable(boolean editable) {
        this.editable = editable;
        // The refresh rebinds visible cells so their badge visibility matches the new mode.
        notifyDataSetChanged();
        }

@Override
public void setItems(List<ServiceItem> serviceItems) {
        // Null or empty input is ignored, and the current items remain.
        if (serviceItems!=null && serviceItems.size()>0){
        items.clear();
        items.addAll(serviceItems);
        notifyDataSetChanged();
        }
        }

public boolean isEditable() {
        return editable;
        }
        }

package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;

import java.util.List;

/**
 * Four-column grid of square pictures with their names. Taps are handled by the grid's item
 * listener.
 */
public class Square4Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public Square4Adapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_square4_grid;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        ImageView iconView = holder.findView(R.id.icon);
        TextView nameTv = holder.findView(R.id.name);
        // Picasso rejects an empty path but accepts null, which shows the placeholder.
        String logo = TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().fit().into(iconView);
        nameTv.setText(column.name);
        return holder.itemView;
    }
}

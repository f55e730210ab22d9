package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

/**
 * Two-column grid of square cards: picture, name and description. Its grid has no item listener,
 * so each card opens its column's page itself.
 */
public class Square2Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public Square2Adapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_square2_grid;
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
        TextView descTv = holder.findView(R.id.title_sub_tv);
        descTv.setText(column.simpleDesc);
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWeb(context, column.name, column.urlMobile);
            }
        });
        return holder.itemView;
    }
}

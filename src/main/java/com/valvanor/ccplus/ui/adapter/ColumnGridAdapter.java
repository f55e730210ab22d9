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
 * A grid of service columns: each cell shows the column's logo (the default service icon when it
 * has none) and its name, and, if asked, a line of its description. Subclasses
 * name the layout and how the logo is scaled.
 */
public class ColumnGridAdapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    private final int layoutId;
    private final boolean cropLogo;
    private final boolean showDesc;

    /**
     * @param cropLogo true to crop the logo to its view, false to fit it inside
     * @param showDesc true to set the description into R.id.title_sub_tv
     */
    public ColumnGridAdapter(Context context, List<SercicePageInfo.CommonColumn> columns, int layoutId,
                             boolean cropLogo, boolean showDesc) {
        super(context, columns);
        this.layoutId = layoutId;
        this.cropLogo = cropLogo;
        this.showDesc = showDesc;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        ImageView iconView = holder.findView(R.id.icon);
        TextView nameTv = holder.findView(R.id.name);
        // Picasso rejects an empty path but accepts null, which shows the placeholder.
        String logo = TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo;
        if (cropLogo) {
            Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().fit().into(iconView);
        } else {
            Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        }
        nameTv.setText(column.name);
        if (showDesc) {
            TextView descTv = holder.findView(R.id.title_sub_tv);
            descTv.setText(column.simpleDesc);
        }
        return holder.itemView;
    }
}

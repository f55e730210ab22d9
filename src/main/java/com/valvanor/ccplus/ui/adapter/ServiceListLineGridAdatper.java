/*
 * Shows service columns as read-only grid cells, and a tap opens the column's mobile URL. The
 * layout type chosen at construction picks the cell layout. In the _30ycg layout a short
 * description is bound under the name.
 */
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

public class ServiceListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public static enum  LayoutType{
        _30ycg,normal
    }


    /**
     * Defaults to normal for the context-only constructor, and the list constructor maps null to
     * normal, so getLayoutId and getView never see null.
     */
    private LayoutType layoutType=LayoutType.normal;

    public ServiceListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> serviceItems,LayoutType layoutType) {
        super(context, serviceItems);
        this.layoutType=layoutType==null?LayoutType.normal:layoutType;
    }

    @Override
    public int getLayoutId() {
        // normal has no case and keeps the block layout; only _30ycg switches to another layout.
        int id=R.layout.item_service_grid_block;
        switch (layoutType){
            case _30ycg:
                id=R.layout.item_service_grid_30ycg;
                break;
        }
        return id;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn item=getItem(position);
        ImageView iconView=holder.getView(R.id.icon);
        TextView name=holder.getView(R.id.name);
        String logo=TextUtils.isEmpty(item.serviceLogo)? null:item.serviceLogo;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);

        // The subtitle view is looked up only for _30ycg, the only layout this code binds
        // simpleDesc into.
        if (layoutType==LayoutType._30ycg){
            TextView description= holder.getView(R.id.title_sub_tv);
            description.setText(item.simpleDesc);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Every tap navigates; this adapter has no selection mode.
                ToActivity.promptBindMobile(context, "", item.urlMobile, true);
            }
        });

        return holder.convertView;
    }

}

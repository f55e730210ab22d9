/*
 * Shows service columns as grid cells with an icon, a name and, in editable mode, an operate
 * badge. A tap by a test account only logs out. Otherwise an editable grid marks the cell
 * selected, posts a ServiceItem built from the column on the default EventBus and removes the
 * column, while a read-only grid opens the column's mobile URL. The editable flag is read at bind
 * time and again at tap time.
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
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ServiceCustomListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {


    private boolean editable;

    public ServiceCustomListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceCustomListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> serviceItems, boolean editable) {
        super(context, serviceItems);
        setEditable(editable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_service_grid;
    }

    @Override
    public View getView(final ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn item=getItem(position);
        ImageView iconView=holder.getView(R.id.icon);
        TextView name=holder.getView(R.id.name);
        // Picasso rejects an empty path but accepts null and shows the placeholder, so an empty
        // logo is mapped to null.
        String logo=TextUtils.isEmpty(item.serviceLogo)? null:item.serviceLogo;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);

        final ImageView operateView= holder.getView(R.id.cc_opreate_iv);
        operateView.setVisibility(isEditable()? View.VISIBLE:View.GONE);
        // The badge is reset on every bind, so a cell that got the selected icon earlier shows the
        // add icon again once it is rebound.
        if (isEditable()) {
            operateView.setImageResource(R.drawable.cc3_ic_service_can_add);
        }


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (LoginUtil.isTestAccount()){
                    LoginUtil.logout(context);
                    return;
                }

                if (!isEditable()){
                    ToActivity.promptBindMobile(context, "", item.urlMobile, true);
                }else {
                    selectItem(item, operateView);
                }

            }
        });

        return holder.convertView;
    }


    public void selectItem(SercicePageInfo.CommonColumn tag, ImageView operateView) {
        //标记更新
        operateView.setImageResource(R.drawable.cc3_ic_service_selected);

        // Subscribers receive a new ServiceItem holding the column's id, name, logo, description
        // and URL, with the column itself kept in tag.
        ServiceItem serviceItem=new ServiceItem();
        serviceItem.id= tag.id;
        serviceItem.name=tag.name;
        serviceItem.logoPicture=tag.serviceLogo;
        serviceItem.simpleDesc=tag.simpleDesc;
        serviceItem.url=tag.urlMobile;
        serviceItem.tag=tag;
        EventBus.getDefault().post(serviceItem);
        removeItem(tag);
    }


    /**
     * This does not refresh the grid, so cells already bound keep their badge visibility until
     * they are rebound. Taps see the new value at once.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }
}

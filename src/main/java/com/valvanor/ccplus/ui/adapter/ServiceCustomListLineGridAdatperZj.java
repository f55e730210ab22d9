/*
 * Binds ServiceListBean entries of a child category into the same cell layout as the CommonColumn
 * grid: an icon, a name and an operate badge. A tap by a test account logs out. Otherwise the tap
 * opens the entry's mobile URL or, when editable, selects the entry. Selecting marks the cell,
 * posts a fresh ServiceListBean on the default EventBus and removes the tapped entry from this
 * adapter. The posted event is of that bean type, not ServiceItem.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageAllInfoZj;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ServiceCustomListLineGridAdatperZj extends LazyBaseAdapter<SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean> {

    /**
     * Read when binding, to set the badge, and inside the click handler at tap time.
     */
    private boolean editable;

    public ServiceCustomListLineGridAdatperZj(Context context) {
        super(context);
    }

    public ServiceCustomListLineGridAdatperZj(Context context, List<SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean> serviceItems, boolean editable) {
        super(context, serviceItems);
        setEditable(editable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_service_grid;
    }

    @Override
    public View getView(final ViewHolder holder, int position) {
        final SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean item = getItem(position);
        ImageView iconView = holder.getView(R.id.icon);
        TextView name = holder.getView(R.id.name);
        // Empty logos become null, since Picasso rejects an empty path but shows the placeholder
        // for null.
        String logo = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
        Picasso.with(context).load(logo).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(iconView);
        name.setText(item.name);

        final ImageView operateView = holder.getView(R.id.cc_opreate_iv);
        // GONE rather than INVISIBLE, so a read-only cell does not reserve space for the badge.
        operateView.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        if (isEditable()) {
            operateView.setImageResource(R.drawable.cc3_ic_service_can_add);
        }


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Checked before the editable branch, so a test account can neither select nor
                // open a service.
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(context);
                    return;
                }

                if (!isEditable()) {
                    ToActivity.promptBindMobile(context, "", item.urlMobile, true);
                } else {
                    selectItem(item, operateView);
                }

            }
        });

        return holder.convertView;
    }


    public void selectItem(SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean tag, ImageView operateView) {
        //标记更新
        operateView.setImageResource(R.drawable.cc3_ic_service_selected);

        // Only id, name, logo and URL are copied into the new bean. Tag keeps the tapped entry,
        // which is also the one passed to removeItem.
        SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean serviceItem=new SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean();
        serviceItem.id = tag.id;
        serviceItem.name = tag.name;
        serviceItem.logoPicture = tag.logoPicture;
        serviceItem.urlMobile = tag.urlMobile;
        serviceItem.tag = tag;
        EventBus.getDefault().post(serviceItem);
        removeItem(tag);
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }
}

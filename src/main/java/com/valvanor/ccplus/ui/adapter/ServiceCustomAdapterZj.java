/*
 * Binds the child categories of a current category, one row each, showing the child's name with
 * the more link hidden and a grid of its serviceList. A null or empty serviceList clears the grid
 * adapter instead of building a new one. lineMode, false until setLineMode is called, goes to each
 * new ServiceCustomListLineGridAdatperZj at bind time. Changing the mode refreshes all rows so
 * their grids are rebuilt.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageAllInfoZj;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCustomAdapterZj extends LazyRecyclerAdapter<SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean> {
    public ServiceCustomAdapterZj(Context context) {
        super(context);
    }

    private void bindCategory(final SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean unitListEntity, ViewHolder holder) {
        TextView name = holder.findView(R.id.name);
        TextView view_more = holder.findView(R.id.view_more);
        name.setText(unitListEntity.name);
        view_more.setVisibility(View.GONE);
    }


    private void bindAppGrid(final SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean unitListEntity, ViewHolder holder, int position) {
        NoScrollGridView cc_service_app_grid = holder.findView(R.id.cc_service_app_grid);
        // The services are copied into a new list, so the grid adapter gets a list object separate
        // from the entity's own.
        List<SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean.ServiceListBean> serviceListBeanList = new ArrayList<>();
        // A null or empty serviceList leaves the merged list empty, so the grid's adapter is cleared below.
        if (unitListEntity.serviceList != null && unitListEntity.serviceList.size() > 0) {
            serviceListBeanList.addAll(unitListEntity.serviceList);
        }
        if (serviceListBeanList.size() > 0) {
            // The grid adapter's context comes from MainActivity.getInstance(), not from this
            // adapter's context field.
            cc_service_app_grid.setAdapter(new ServiceCustomListLineGridAdatperZj(MainActivity.getInstance(), serviceListBeanList, isLineMode()));
        } else {
            cc_service_app_grid.setAdapter(null);
        }
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {

        SercicePageAllInfoZj.CurrentCategoryBean.ChildCategoryListBean unitListEntity = getItem(position);

        bindCategory(unitListEntity, holder);
        bindAppGrid(unitListEntity, holder, position);

        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

    private boolean lineMode;

    public void setLineMode(boolean lineMode) {
        this.lineMode = lineMode;
        // Every row is rebound because each grid adapter takes the mode only when it is built.
        notifyDataSetChanged();
    }

    public boolean isLineMode() {
        return lineMode;
    }
}

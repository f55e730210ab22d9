/*
 * Recycler adapter for service categories that shows each category name over a single grid, with
 * no more link and with a line mode that can be switched. Each bind hides view_more in the shared
 * item_service_grid layout and merges the five column lists in a fixed order, skipping null or
 * empty ones. The current lineMode is passed into each new ServiceCustomListLineGridAdatper at
 * bind time, and setLineMode refreshes every row so their grids are rebuilt in the new mode.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCustomAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {
    public ServiceCustomAdapter(Context context) {
        super(context);
    }

    private void bindCategory(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        TextView name = holder.findView(R.id.name);
        TextView view_more = holder.findView(R.id.view_more);
        name.setText(unitListEntity.categoryName);
        // Hidden on every bind because the row layout has a more link that this adapter never
        // uses.
        view_more.setVisibility(View.GONE);
    }


    private void bindAppGrid(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder, int position) {
        NoScrollGridView cc_service_app_grid = holder.findView(R.id.cc_service_app_grid);
        // Order is squareTwo, squareFour, circleFour, circleWK, then twoRowtwo; for example, lists
        // of 1, 0, 2, null and 1 items merge into 4 items in that order.
        List<SercicePageInfo.CommonColumn> commonColumnList = new ArrayList<>();
        if (unitListEntity.squareTwoColumn != null && unitListEntity.squareTwoColumn.size() > 0) {
            commonColumnList.addAll(unitListEntity.squareTwoColumn);
        }
        if (unitListEntity.squareFourColumn != null && unitListEntity.squareFourColumn.size() > 0) {
            commonColumnList.addAll(unitListEntity.squareFourColumn);
        }
        if (unitListEntity.circleFourColumn != null && unitListEntity.circleFourColumn.size() > 0) {
            commonColumnList.addAll(unitListEntity.circleFourColumn);
        }
        if (unitListEntity.circleWKFourColumn != null && unitListEntity.circleWKFourColumn.size() > 0) {
            commonColumnList.addAll(unitListEntity.circleWKFourColumn);
        }
        if (unitListEntity.twoRowtwoColumn != null && unitListEntity.twoRowtwoColumn.size() > 0) {
            commonColumnList.addAll(unitListEntity.twoRowtwoColumn);
        }
        // When every list is empty the adapter is removed, so a reused row shows an empty grid.
        if (commonColumnList.size() > 0) {
            // MainActivity.getInstance() supplies the grid adapter's context instead of this
            // adapter's context.
            cc_service_app_grid.setAdapter(new ServiceCustomListLineGridAdatper(MainActivity.getInstance(), commonColumnList, isLineMode()));
        } else {
            cc_service_app_grid.setAdapter(null);
        }
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {

        SercicePageInfo.UnitListEntity unitListEntity = getItem(position);

        bindCategory(unitListEntity, holder);
        bindAppGrid(unitListEntity, holder, position);

        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

    /**
     * False until setLineMode is called, and read only when a row is bound.
     */
    private boolean lineMode;

    public void setLineMode(boolean lineMode) {
        this.lineMode = lineMode;
        // A full refresh is needed because the mode is fixed inside each grid adapter when it is
        // created.
        notifyDataSetChanged();
    }

    public boolean isLineMode() {
        return lineMode;
    }
}

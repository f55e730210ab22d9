/*
 * Recycler adapter for service categories in which each row shows the category name, a more link
 * and one grid that merges all of the category's column lists. bindAppGrid joins squareTwoColumn,
 * squareFourColumn, circleFourColumn, circleWKFourColumn and twoRowtwoColumn in that order,
 * skipping null or empty ones, and gives the result to a ServiceListLineGridAdatper. Categories
 * whose name contains one of three substrings get the _30ycg layout type, and all others get null.
 * The more link opens MoreServiceActivity with the category id and name.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {
    public ServiceAdapter(Context context) {
        super(context);
    }

    public ServiceAdapter(Context context, List<SercicePageInfo.UnitListEntity> items) {
        super(context, items);
    }

    private void bindCategory(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder) {
        TextView name = holder.findView(R.id.name);
        TextView view_more = holder.findView(R.id.view_more);
        name.setText(unitListEntity.categoryName);
        // A new listener is set on each bind and captures this row's entity, so a recycled view
        // opens the category it now shows.
        view_more.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(context, MoreServiceActivity.class);
                intent.putExtra("serializable_data", unitListEntity.id);
                intent.putExtra("url_title", unitListEntity.categoryName);
                context.startActivity(intent);
            }
        });
    }


    private void bindAppGrid(final SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder, int position) {
        NoScrollGridView cc_service_app_grid = holder.findView(R.id.cc_service_app_grid);
        // Example: two squareTwoColumn items and three circleFourColumn items give a five-item
        // list, with the square items first.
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
        // When every list is empty the grid's adapter is cleared.
        if (commonColumnList.size() > 0) {
            // Stays null unless the category name matches below.
            ServiceListLineGridAdatper.LayoutType layoutType = null;
            if (!TextUtils.isEmpty(unitListEntity.categoryName)) {
                // Any one of the three substrings selects _30ycg; contains is a case-sensitive
                // substring search over the whole name.
                if (unitListEntity.categoryName.contains("30") || unitListEntity.categoryName.contains("易购") || unitListEntity.categoryName.contains("采购")) {
                    layoutType = ServiceListLineGridAdatper.LayoutType._30ycg;
                }
            }
            // The grid adapter gets its context from MainActivity.getInstance() rather than from
            // this adapter's context field.
            cc_service_app_grid.setAdapter(new ServiceListLineGridAdatper(MainActivity.getInstance(), commonColumnList, layoutType));
        } else {
            cc_service_app_grid.setAdapter(null);
        }
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {

        // getItem returns null only for an empty list; the binders below dereference the entity
        // without checking.
        SercicePageInfo.UnitListEntity unitListEntity = getItem(position);

        bindCategory(unitListEntity, holder);
        bindAppGrid(unitListEntity, holder, position);

        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

}

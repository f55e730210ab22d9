package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

/**
 * Two-column grid of square cards: picture, name and description. Its grid has no item listener,
 * so each card opens its column's page itself.
 */
public class Square2Adapter extends ColumnGridAdapter {

    public Square2Adapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns, R.layout.item_square2_grid, true, true);
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        View itemView = super.getView(holder, position);
        itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWeb(context, column.name, column.urlMobile);
            }
        });
        return itemView;
    }
}

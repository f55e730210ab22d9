package com.valvanor.ccplus.ui.adapter;

import android.content.Context;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;

import java.util.List;

/**
 * Four-column grid of square pictures with their names. Taps are handled by the grid's item
 * listener.
 */
public class Square4Adapter extends ColumnGridAdapter {

    public Square4Adapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns, R.layout.item_square4_grid, true, false);
    }
}

package com.valvanor.ccplus.ui.adapter;

import android.content.Context;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;

import java.util.List;

/**
 * Four-column grid of round service icons with their names. Taps are handled by the grid's item
 * listener.
 */
public class CmmTopGridAdapter extends ColumnGridAdapter {

    public CmmTopGridAdapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns, R.layout.item_cmm_top_grid, false, false);
    }
}

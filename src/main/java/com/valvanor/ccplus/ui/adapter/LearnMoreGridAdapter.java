package com.valvanor.ccplus.ui.adapter;

import android.content.Context;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;

import java.util.List;

/**
 * Four-column "learn more" grid: round icon, name and one line of description. Taps are handled
 * by the grid's item listener.
 */
public class LearnMoreGridAdapter extends ColumnGridAdapter {

    public LearnMoreGridAdapter(Context context, List<SercicePageInfo.CommonColumn> columns) {
        super(context, columns, R.layout.item_learn_more_grid, false, true);
    }
}

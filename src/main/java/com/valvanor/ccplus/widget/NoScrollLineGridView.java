package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid for the line-style service grids; all behaviour comes from NoScrollGridViewZJ.
 */
public class NoScrollLineGridView extends NoScrollGridViewZJ {
    public NoScrollLineGridView(Context context) {
        super(context);
    }

    public NoScrollLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

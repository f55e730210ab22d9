package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid for use inside scrolling parents; all behaviour comes from NoScrollGridViewZJ.
 */
public class NoScrollGridView extends NoScrollGridViewZJ {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

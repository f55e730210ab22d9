/*
 * Styles itself once in init, which both constructors call; after that it changes only through
 * setUnCheckNum, which sets the text and the visibility together.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Red badge with the number of unchecked items. It hides itself at zero and shows "99+" above 99.
 */
public class RedDotView extends TextView {

    public RedDotView(Context context) {
        super(context);
        init();
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // A radius of 8dp with a minimum height of 4 × 4dp = 16dp makes the badge a circle for
        // short text and a pill for longer text.
        setMinWidth(pad * 4);
        setMinHeight(pad * 4);
        setUnCheckNum(0);
    }

    public void setUnCheckNum(int num) {
        // E.g. 5 shows "5" and 150 shows "99+"; 0 or any negative number hides the view with GONE,
        // so it takes no space.
        setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(num > 0 ? VISIBLE : GONE);
    }
}

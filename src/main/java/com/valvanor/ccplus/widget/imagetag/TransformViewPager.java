package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height is set from code, so it can follow the height of the page on screen
 * while swiping between images of different heights. Until setHeight is called it measures as
 * usual.
 */
public class TransformViewPager extends ViewPager {

    private int height = -1;

    public TransformViewPager(Context context) {
        super(context);
    }

    public TransformViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes effect on the next layout; callers follow it with requestLayout(). */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (height >= 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

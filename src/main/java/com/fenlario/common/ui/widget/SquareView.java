/*
 * An image view that always measures as a square whose side is the width it is offered, cropping
 * its image to fill that square.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareView extends ImageView {


    public SquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareView(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used, and the height spec is ignored, so a 300px-wide
        // slot gives a 300x300 view whatever the height mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setScaleType(ScaleType.CENTER_CROP);
        setMeasuredDimension(width, width);
    }
}

/*
 * A ViewPager that leaves horizontal drags to scrollable children and can be locked against all
 * touch input.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;

public class CustomViewpager extends ViewPager {

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true for horizontal scroll views, image switchers and nested pagers means the
        // drag always goes to that child, whatever the direction or distance.
        if (v instanceof HorizontalScrollView || v instanceof ImageSwitcher
                || (v instanceof ViewPager && v != this)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private boolean locked = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, or when the base class throws IllegalArgumentException, the event is not
        // intercepted.
        boolean result = false;
        if(!locked){
            try{
                result = super.onInterceptTouchEvent(ev);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, touches are not consumed, so paging by swipe stops; other code can still
        // set the page.
        return locked ? false : super.onTouchEvent(ev);
    }

    public void setLocked(boolean lock){
        locked = lock;
    }
}

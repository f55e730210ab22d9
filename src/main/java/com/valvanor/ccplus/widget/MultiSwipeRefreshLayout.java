/*
 * A SwipeRefreshLayout for screens with horizontally scrolling children. It refuses to intercept a
 * gesture once the finger has moved sideways past the touch slop. The "can the child scroll up"
 * test can also be supplied by a callback, for layouts whose scrolling view is not the direct
 * child.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

@SuppressWarnings("unused")
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface CanChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    private float initialX;
    private boolean isDragging;
    private int touchSlop;
    private CanChildScrollUpCallback callback;

    public MultiSwipeRefreshLayout(Context context) {
        // Goes through the two-argument constructor, so touchSlop is always set.
        this(context, null);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean canChildScrollUp() {
        // When set, the callback decides whether pull-to-refresh can start; otherwise the base
        // check applies.
        if (callback != null) {
            return callback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the starting x of the gesture and clears the drag flag for the new
                // gesture.
                initialX = MotionEvent.obtain(event).getX();
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(event.getX() - initialX);
                // Once the sideways move passes the slop, the flag stays set for the rest of the
                // gesture, and every later move returns false. For example, with slop 16 a 20 px
                // sideways move stops intercepting, even if the finger then turns downward.
                if (isDragging || xDiff > touchSlop) {
                    isDragging = true;
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 设置判断子视图能否向上滚动的回调
     *
     * @param callback callback
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
        this.callback = callback;
    }
}

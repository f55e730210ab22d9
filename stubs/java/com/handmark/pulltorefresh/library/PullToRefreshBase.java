// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no package
// registry serves as classes: a layout holding one refreshable view. Pulling down at the top is
// SwipeRefreshLayout's own gesture; pulling up once the view cannot scroll further down is
// watched here. Each reports to an OnRefreshListener2 until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum Mode {
        DISABLED, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in dp, a finger must pull up past the end of the content. */
    private static final int PULL_UP_DISTANCE_DP = 40;

    private final T refreshableView;
    private final float pullUpDistance;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean pullingUp;
    /** Where the finger was when the content reached its end during this gesture, or NaN. */
    private float endReachedY = Float.NaN;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullUpDistance = PULL_UP_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
        setMode(mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // Only BOTH pulls from the start; the swipe gesture is off otherwise.
        setEnabled(mode == Mode.BOTH);
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        pullingUp = false;
        setRefreshing(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endReachedY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPullUp()) {
                    endReachedY = Float.NaN;
                } else if (Float.isNaN(endReachedY)) {
                    endReachedY = ev.getY();
                } else if (endReachedY - ev.getY() > pullUpDistance) {
                    endReachedY = Float.NaN;
                    pullingUp = true;
                    setRefreshing(true);
                    listener.onPullUpToRefresh(this);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullUp() {
        return listener != null && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)
                && !pullingUp && !isRefreshing() && !ViewCompat.canScrollVertically(refreshableView, 1);
    }
}

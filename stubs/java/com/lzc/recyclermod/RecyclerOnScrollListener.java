// Stand-in for the recyclermod library (com.lzc.recyclermod), which no package registry serves:
// a scroll listener that reports each scroll, its direction, and onLoadNextPage when scrolling
// down brings the last item into view (not while a set SwipeRefreshLayout is refreshing).
package com.lzc.recyclermod;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void onScrollChanged(int dx, int dy);

    /** The content moves toward its start. */
    public abstract void onScrollUp();

    /** The content moves toward its end. */
    public abstract void onScrollDown();

    public abstract void onLoadNextPage();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrollChanged(dx, dy);
        if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
            if (isLastItemVisible(recyclerView)
                    && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
                onLoadNextPage();
            }
        }
    }

    private static boolean isLastItemVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return manager.getItemCount() > 0 && last >= manager.getItemCount() - 1;
    }
}

// Stand-in for the recyclermod library (com.lzc.recyclermod), which no package registry serves:
// a StaggeredGridLayoutManager that takes a span size lookup; a position the lookup gives every
// span is laid out across the whole row (HeaderAndFooterRecyclerViewAdapter applies it when it
// binds the position).
package com.lzc.recyclermod;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }
}

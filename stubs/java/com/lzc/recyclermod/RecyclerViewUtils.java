// Stand-in for the recyclermod library (com.lzc.recyclermod), which no package registry serves:
// the position of a holder within the wrapped adapter, leaving out the header views.
package com.lzc.recyclermod;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {

    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (position != RecyclerView.NO_POSITION && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            return position - ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        return position;
    }
}

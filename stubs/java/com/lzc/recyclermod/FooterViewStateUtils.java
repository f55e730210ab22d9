// Stand-in for the recyclermod library (com.lzc.recyclermod), which no package registry serves:
// keeps a LoadingFooter as the last footer of a RecyclerView whose adapter is a
// HeaderAndFooterRecyclerViewAdapter, and reads and sets its state. The footer stays hidden
// while the list holds fewer items than one page, since such a list has no next page.
package com.lzc.recyclermod;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzc.recyclermod.widget.LoadingFooter;

import java.util.List;

public class FooterViewStateUtils {

    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (activity == null || activity.isFinishing() || adapter == null) {
            return;
        }
        LoadingFooter footer = footerOf(adapter);
        if (footer == null) {
            footer = new LoadingFooter(activity);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        footer.setVisibility(adapter.getInnerAdapter().getItemCount() < pageSize ? View.GONE : View.VISIBLE);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footerOf(adapterOf(recyclerView));
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state, long delayMillis) {
        LoadingFooter footer = footerOf(adapterOf(recyclerView));
        if (footer != null) {
            footer.setState(state, delayMillis);
        }
    }

    /** The footer's state, or Normal while the list has no footer. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = footerOf(adapterOf(recyclerView));
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    public static void clearFooterView(Activity activity, RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapterOf(recyclerView);
        LoadingFooter footer = footerOf(adapter);
        if (footer != null) {
            footer.setState(LoadingFooter.State.Normal);
            adapter.removeFooterView(footer);
        }
    }

    private static HeaderAndFooterRecyclerViewAdapter adapterOf(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    private static LoadingFooter footerOf(HeaderAndFooterRecyclerViewAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        List<View> footers = adapter.getFooterViews();
        for (int i = footers.size() - 1; i >= 0; i--) {
            if (footers.get(i) instanceof LoadingFooter) {
                return (LoadingFooter) footers.get(i);
            }
        }
        return null;
    }
}

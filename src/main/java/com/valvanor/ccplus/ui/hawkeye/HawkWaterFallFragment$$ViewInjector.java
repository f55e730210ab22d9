/*
 * Binds the fragment's recycler, swipe layout and empty view by id from the inflated view in
 * inject, and sets the same three fields back to null in reset so the fragment stops holding those
 * views.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class HawkWaterFallFragment$$ViewInjector<T extends HawkWaterFallFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required; the quoted string only labels the field in the error
        // ButterKnife raises when the id is missing from source.
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");

        view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
        target.swipeRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");

        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");

    }

    @Override
    public void reset(T target) {
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;
    }

}

/*
 * Binds the fragment's three view fields by resource id, casting each found view to its field's
 * type. findRequiredView makes every lookup required, so a layout without one of these ids fails
 * with the quoted field text. reset clears all three fields so the fragment keeps no view
 * references after teardown.
 */
package com.valvanor.ccplus.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class WaterFallFragment$$ViewInjector<T extends WaterFallFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'"), R.id.recycler, "field 'mRecyclerView'");
    target.swipeRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'"), R.id.cc_swipe_layout, "field 'mSRL'");
    target.emptyView = finder.castView((View) finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'"), android.R.id.empty, "field 'mEmptyView'");
  }

  /**
   * Clears the same three fields that inject sets.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}

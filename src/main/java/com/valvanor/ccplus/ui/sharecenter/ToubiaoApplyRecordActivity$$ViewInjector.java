/*
 * Binds ToubiaoApplyRecordActivity's RecyclerView and refresh layout into its fields and hooks the
 * back view to close(), which finishes the activity. inject runs from ButterKnife.inject in
 * onCreate, and reset nulls both view fields.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class ToubiaoApplyRecordActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.sharecenter.ToubiaoApplyRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_list, "field 'rl_list'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rl_list, "field 'rl_list'");
    view = (View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    // Each required lookup throws if its id is missing, so the layout must hold rl_list,
    // swipe_layout and yg_toolsbar_back.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the field references are dropped; the debounced back listener remains on its view.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}

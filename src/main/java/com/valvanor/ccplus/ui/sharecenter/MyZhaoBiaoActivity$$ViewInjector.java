/*
 * Binds the list and swipe layout of MyZhaoBiaoActivity's layout to its recyclerView and
 * swipeRefreshLayout fields, and wires the back view to goBack.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class MyZhaoBiaoActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.sharecenter.MyZhaoBiaoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_list, "field 'rl_list'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rl_list, "field 'rl_list'");
    view = (View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    // The back view is required even though no field keeps it; a debouncing listener drops fast
    // repeat taps before calling goBack.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goBack();
      }
    });
  }

  /**
   * Only the two fields are cleared; the back view's click listener stays set.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}

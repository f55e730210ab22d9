/*
 * Binds PayrecordActivity's list and refresh layout into its fields and makes the back view finish
 * the activity through close(). It runs when the activity calls ButterKnife.inject, and reset
 * nulls the two view fields again.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

public class PayrecordActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.sharecenter.PayrecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_list, "field 'rl_list'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rl_list, "field 'rl_list'");
    view = (View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    // The back view is looked up but not stored, so reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    // DebouncingOnClickListener drops further clicks until the main thread runs its next posted
    // task, so a quick double tap calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set on the back view stays attached.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}

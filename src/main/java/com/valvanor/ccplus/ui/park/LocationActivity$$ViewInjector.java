/*
 * Binds four views of LocationActivity's layout to its fields and wires up their clicks. inject
 * looks up each required view by id and casts it into the matching field. Each of the three text
 * views gets a debouncing listener that forwards the click to toViewAllPark or twoBtn. reset sets
 * all four fields back to null.
 */
package com.valvanor.ccplus.ui.park;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LocationActivity$$ViewInjector<T extends LocationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv' and method 'toViewAllPark'");
    target.mSetDefaultParkTv = finder.castView(view, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toViewAllPark(p0);
        }
      });
    // The location park view and the default park view share twoBtn, which tells them apart by the
    // clicked view's id.
    view = finder.findRequiredView(source, R.id.cc_loc_park_tv, "field 'mLocParkTv' and method 'twoBtn'");
    target.mLocParkTv = finder.castView(view, R.id.cc_loc_park_tv, "field 'mLocParkTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.twoBtn(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cc_default_park_tv, "field 'mDefaultParkTv' and method 'twoBtn'");
    target.mDefaultParkTv = finder.castView(view, R.id.cc_default_park_tv, "field 'mDefaultParkTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.twoBtn(p0);
        }
      });
    // The grid gets no listener here, because its items set their own click handling in MyAdapter.
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mCommonParkGv'");
    target.mCommonParkGv = finder.castView(view, R.id.content_listview, "field 'mCommonParkGv'");
  }

  /**
   * After reset the target no longer holds references to the injected views.
   */
  @Override public void reset(T target) {
    target.mSetDefaultParkTv = null;
    target.mLocParkTv = null;
    target.mDefaultParkTv = null;
    target.mCommonParkGv = null;
  }
}

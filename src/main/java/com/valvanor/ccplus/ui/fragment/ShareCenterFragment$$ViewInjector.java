/*
 * Binds the share-center fragment's views from its inflated layout into the fragment's fields, and
 * wires two click handlers. inject runs from onCreateView and reset from onDestroyView, so the
 * fields are non-null only between those two calls.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ShareCenterFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ShareCenterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required: findRequiredView fails the injection rather than returning null when
    // the id is absent, so a layout that drops one of these ids fails as soon as it is injected.
    view = finder.findRequiredView(source, R.id.cc_common_list, "field 'mListView'");
    target.listView = finder.castView(view, R.id.cc_common_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.image_add, "field 'image_add' and method 'onViewClicked'");
    target.imageAdd = finder.castView(view, R.id.image_add, "field 'image_add'");
    // Both image views share one handler, onViewClicked, which tells them apart by view id. The
    // debouncing listener drops a click that comes too soon after another.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_min, "field 'iv_min' and method 'onViewClicked'");
    target.ivMin = finder.castView(view, R.id.iv_min, "field 'iv_min'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sp_trade, "field 'sp_trade'");
    target.tradeSpinner = finder.castView(view, R.id.sp_trade, "field 'sp_trade'");
    view = finder.findRequiredView(source, R.id.sp_location, "field 'sp_location'");
    target.locationSpinner = finder.castView(view, R.id.sp_location, "field 'sp_location'");
    view = finder.findRequiredView(source, R.id.et_editText, "field 'et_editText'");
    target.editText = finder.castView(view, R.id.et_editText, "field 'et_editText'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSRL'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'mSRL'");
  }

  /**
   * Nulls each of the seven fields that inject set, so the fragment holds no views after its view
   * is destroyed.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.imageAdd = null;
    target.ivMin = null;
    target.tradeSpinner = null;
    target.locationSpinner = null;
    target.editText = null;
    target.swipeLayout = null;
  }
}

/*
 * Wires ShareCenterMinactivity's four entry rows. Each LinearLayout is stored in its field and
 * given a click listener that forwards the clicked view to onViewClicked, which branches on the
 * view's id. The back view instead calls close(). ButterKnife.inject on the activity runs inject
 * after the layout is set, and reset clears the four row fields.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ShareCenterMinactivity$$ViewInjector<T extends com.valvanor.ccplus.ui.sharecenter.ShareCenterMinactivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if ll_message is missing, so all four rows and the back view must be
    // in the layout. The description string only feeds that error message.
    view = (View) finder.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onViewClicked'");
    target.llMessage = (LinearLayout) finder.castView(view, R.id.ll_message, "field 'llMessage'");
    // Passing p0 lets one handler serve all four rows, because onViewClicked tells them apart with
    // getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_myzhaobiao, "field 'llMyzhaobiao' and method 'onViewClicked'");
    target.llMyzhaobiao = (LinearLayout) finder.castView(view, R.id.ll_myzhaobiao, "field 'llMyzhaobiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_apply_record, "field 'llApplyRecord' and method 'onViewClicked'");
    target.llApplyRecord = (LinearLayout) finder.castView(view, R.id.ll_apply_record, "field 'llApplyRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_favorite, "field 'llFavorite' and method 'onViewClicked'");
    target.llFavorite = (LinearLayout) finder.castView(view, R.id.ll_favorite, "field 'llFavorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is not stored in a field, so reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.close();
      }
    });
  }

  /**
   * Nulling the fields does not detach the listeners set in inject; they stay on the views.
   */
  @Override public void reset(T target) {
    target.llMessage = null;
    target.llMyzhaobiao = null;
    target.llApplyRecord = null;
    target.llFavorite = null;
  }
}

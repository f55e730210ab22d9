/*
 * Binds the alert-dialog layout's title, content, three buttons and two-button wrapper into
 * DialogActivity. inject fills the six target fields by id and gives the cancel, second-confirm
 * and confirm buttons one debouncing listener each. Each listener forwards the tapped view to
 * onclicks, which tells them apart by id. reset sets the six fields back to null.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class DialogActivity$$ViewInjector<T extends DialogActivity> implements ButterKnife.Injector<T> {
  /**
   * All six ids must exist in source, because findRequiredView fails when a view is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.da_title, "field 'mTitleTv'");
    target.titleTv = finder.castView(view, R.id.da_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.contentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.da_cancel_btn, "field 'mCancelTv' and method 'onclicks'");
    target.cancelTv = finder.castView(view, R.id.da_cancel_btn, "field 'mCancelTv'");
    // p0 is the clicked button itself, whose id onclicks switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.da_confirm2_btn, "field 'mConfirm2Tv' and method 'onclicks'");
    target.confirm2Tv = finder.castView(view, R.id.da_confirm2_btn, "field 'mConfirm2Tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.da_confirm_btn, "field 'mConfirmTv' and method 'onclicks'");
    target.confirmTv = finder.castView(view, R.id.da_confirm_btn, "field 'mConfirmTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    // The wrapper gets no listener; DialogActivity only switches its visibility.
    view = finder.findRequiredView(source, R.id.two_btn_wrapper, "field 'mTwoWrapper'");
    target.twoBtnWrapper = finder.castView(view, R.id.two_btn_wrapper, "field 'mTwoWrapper'");
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.contentTv = null;
    target.cancelTv = null;
    target.confirm2Tv = null;
    target.confirmTv = null;
    target.twoBtnWrapper = null;
  }
}

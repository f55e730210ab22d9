/*
 * Binds the change-phone screen's views into ChangePhoneActivity and wires its three buttons.
 * inject looks up each required view by id and casts it into the matching target field. For the
 * get-code, submit and back views it attaches a debouncing listener that calls requestVerifyCode,
 * submitPhoneChange or goBack. reset clears the five fields again.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ChangePhoneActivity$$ViewInjector<T extends ChangePhoneActivity> implements ButterKnife.Injector<T> {
  /**
   * Every id must be present in source, since findRequiredView fails on a missing view. The shared
   * view variable means each listener is set on the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    target.titleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.phoneEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.validCodeEt = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.getCodeBtn = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.requestVerifyCode();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitPhoneChange();
      }
    });
    // The back view is looked up only for its listener, so no field holds it and reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.phoneEt = null;
    target.validCodeEt = null;
    target.getCodeBtn = null;
    target.submitBtn = null;
  }
}

/*
 * Binds five fields of BindAccountActivity to views found by resource id and routes three buttons
 * to it. The get-code button calls onGetCodeClick, the submit button calls onSubmitClick, and the
 * toolbar back button calls close. Every lookup is required, so inject only works after the bind
 * layout is set and fails if any id is missing. reset clears the five fields but leaves the
 * listeners in place.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class BindAccountActivity$$ViewInjector<T extends BindAccountActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    target.titleTv = finder.<TextView>castView(view, R.id.yg_toolsbar_title, "field 'mTitlebar'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.accountEt = finder.<EditText>castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.codeEt = finder.<EditText>castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    // The same view is stored as getCodeTv and given the click listener. sendVerifyCode later
    // disables it while the countdown runs.
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.getCodeTv = finder.<TextView>castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    // The debouncing listener keeps a quick double tap from sending two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGetCodeClick();
      }
    });
    // Submit only starts the request when validateInput passes inside onSubmitClick.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.submitTv = finder.<TextView>castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSubmitClick();
      }
    });
    // The back button has no field; only its listener is set, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.accountEt = null;
    target.codeEt = null;
    target.getCodeTv = null;
    target.submitTv = null;
  }
}

/*
 * Binds the bind-account login screen's views to LoginBindSNSActivity's fields and its clicks to
 * its handlers, in the same ButterKnife injector form as LoginActivity's. Each id is looked up as
 * required and cast into its field where one exists. Where a handler is named, it also gets a
 * DebouncingOnClickListener. Compared with LoginActivity's injector, it adds the verification-code
 * field and button, which calls getValidateCode, and binds to_visitor_tv as a field with no click
 * handler. reset nulls the nine fields assigned in inject.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LoginBindSNSActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.account.LoginBindSNSActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The right title-bar item is stored so onCreate can make it visible and set its label; its
    // taps go to clicks.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = finder.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    // The text fields carry no listener; their contents are read when submit or getValidateCode
    // runs.
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.mTeleEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.password_et, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv' and method 'toRegiser'");
    target.mToRegisterTv = finder.castView(view, R.id.to_register_tv, "field 'mToRegisterTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toRegiser();
        }
      });
    view = finder.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv' and method 'toChangePsw'");
    target.mToUpdatePwdTv = finder.castView(view, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toChangePsw();
        }
      });
    // Unlike in LoginActivity, the visitor view is only stored, so tapping it runs nothing.
    view = finder.findRequiredView(source, R.id.to_visitor_tv, "field 'mVisitorTv'");
    target.mVisitorTv = finder.castView(view, R.id.to_visitor_tv, "field 'mVisitorTv'");
    view = finder.findRequiredView(source, R.id.validcode_et, "field 'mValidCodeEt'");
    target.mValidCodeEt = finder.castView(view, R.id.validcode_et, "field 'mValidCodeEt'");
    // The code button is stored, so the countdown can change its text and enabled state, and it is
    // also wired to getValidateCode.
    view = finder.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = finder.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.getValidateCode();
        }
      });
    // These three ids go only to clicks, which has a case for each; they are kept in no field.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_vertifycode_login, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
  }

  /**
   * Clears only the fields; the listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.mVisitorTv = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
  }
}

/*
 * Binds the login screen's views to LoginActivity's fields and routes their taps to its handler
 * methods, in ButterKnife's injector form. inject looks up each view by id in the source and casts
 * it into the matching field where there is one. Where a handler is named, it attaches a
 * DebouncingOnClickListener that forwards to clicks, submit, toRegiser or toChangePsw. reset nulls
 * only the fields that inject assigned. ButterKnife.inject in LoginActivity.onCreate must run
 * after the layout is set, because every lookup here is required.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class LoginActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.account.LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes injection fail
   * rather than leave a null field. The string argument names the field or method for that failure
   * message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The right title-bar item is stored in mTitlebarRight and sent to the shared clicks handler,
    // whose case for this id opens IPSetActivity.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = finder.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'");
    // DebouncingOnClickListener drops repeat clicks until the main thread re-enables it, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    // The two text fields get no listener; LoginActivity reads their text only when submit runs.
    view = finder.findRequiredView(source, R.id.username_et, "field 'mTeleEt'");
    target.mTeleEt = finder.castView(view, R.id.username_et, "field 'mTeleEt'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.password_et, "field 'mPwdEt'");
    // The submit button calls submit with no argument, because that method takes none.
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
    // Every id from here down goes to clicks(View), which switches on the view id. An id added
    // here needs a matching case there, or the tap does nothing.
    view = finder.findRequiredView(source, R.id.to_visitor_tv, "field 'mVisitorTv' and method 'clicks'");
    target.mVisitorTv = finder.castView(view, R.id.to_visitor_tv, "field 'mVisitorTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.password_image, "field 'password_image' and method 'clicks'");
    target.password_image = finder.castView(view, R.id.password_image, "field 'password_image'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_account_image, "field 'clear_account_image' and method 'clicks'");
    target.clear_account_image = finder.castView(view, R.id.clear_account_image, "field 'clear_account_image'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
    // From here on, views are bound for clicks only and kept in no field, so reset has nothing to
    // clear for them.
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
    view = finder.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicks(p0);
        }
      });
  }

  /**
   * Clears the nine view fields set in inject so the activity stops holding them. It does not
   * remove the click listeners from the views.
   */
  @Override public void reset(T target) {
    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.mVisitorTv = null;
    target.password_image = null;
    target.clear_account_image = null;
  }
}

/*
 * Binds the invite screen's name, phone, submit and invite-code views into Invite2CompActivity
 * through ButterKnife, and wires two clicks. The submit button calls submitInvite with the tapped
 * view; the invite-code text calls refreshInviteCode. reset nulls the four fields but leaves both
 * listeners on the views.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class Invite2CompActivity$$ViewInjector<T extends Invite2CompActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username_et, "field 'mUserEt'");
    target.nameEdit = finder.castView(view, R.id.username_et, "field 'mUserEt'");
    view = finder.findRequiredView(source, R.id.invite_phone_tv, "field 'mPhoneEt'");
    target.phoneEdit = finder.castView(view, R.id.invite_phone_tv, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    // ButterKnife's debouncing listener ignores further clicks until its posted re-enable runs on
    // the main thread, so a quick double tap calls submitInvite once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitInvite(v);
      }
    });
    view = finder.findRequiredView(source, R.id.invite_code_tv, "field 'mInviteCodeTv' and method 'refreshCode'");
    target.inviteCodeText = finder.castView(view, R.id.invite_code_tv, "field 'mInviteCodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.refreshInviteCode();
      }
    });
  }

  @Override public void reset(T target) {
    target.nameEdit = null;
    target.phoneEdit = null;
    target.submitButton = null;
    target.inviteCodeText = null;
  }
}

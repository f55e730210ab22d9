/*
 * Binds the join screen's invite-code field, terms checkbox, terms link, submit button and
 * create-company row into JoinECActivity through ButterKnife. No listeners are set here; the
 * activity attaches its own in onCreate.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class JoinECActivity$$ViewInjector<T extends JoinECActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apps_company_invite_code_et, "field 'mInviteCodeEt'");
    target.inviteCodeEdit = finder.castView(view, R.id.apps_company_invite_code_et, "field 'mInviteCodeEt'");
    view = finder.findRequiredView(source, R.id.userterm_cb, "field 'mTermCb'");
    target.termCheckBox = finder.castView(view, R.id.userterm_cb, "field 'mTermCb'");
    view = finder.findRequiredView(source, R.id.userterm_tv, "field 'mUsertermTv'");
    target.userTermText = finder.castView(view, R.id.userterm_tv, "field 'mUsertermTv'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmintBtn'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmintBtn'");
    view = finder.findRequiredView(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
    target.createCompLayout = finder.castView(view, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
  }

  /**
   * Nulls the same five fields. Listeners the activity set on these views stay attached.
   */
  @Override public void reset(T target) {
    target.inviteCodeEdit = null;
    target.termCheckBox = null;
    target.userTermText = null;
    target.submitButton = null;
    target.createCompLayout = null;
  }
}

/*
 * Looks up AccountTipsActivity's tips text, submit text and title bar by resource id and stores
 * them in its fields, without attaching any click listeners. Each lookup is required, so inject
 * fails if the layout lacks any of the three ids.
 */
package com.valvanor.ccplus.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class AccountTipsActivity$$ViewInjector<T extends AccountTipsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_u_account_tv, "field 'mTipsTv'");
    target.mTipsTv = finder.<TextView>castView(view, R.id.cc_u_account_tv, "field 'mTipsTv'");
    view = finder.findRequiredView(source, R.id.cc_u_submit_tv, "field 'mSubmitTv'");
    target.mSubmitTv = finder.<TextView>castView(view, R.id.cc_u_submit_tv, "field 'mSubmitTv'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.<TitleBar>castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  /**
   * Clears the same three fields that inject set.
   */
  @Override public void reset(T target) {
    target.mTipsTv = null;
    target.mSubmitTv = null;
    target.mTitleBar = null;
  }
}

/*
 * Binds the invite screen's title bar, text box and submit button to the activity's fields, and
 * sends submit clicks to onSubmitClick. inject must run after the layout is set, because
 * findRequiredView throws when an id is absent. The quoted descriptions only label that error
 * message.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class InviteFriendsActivity$$ViewInjector<T extends InviteFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_invite_edit, "field 'mEt'");
    target.inputEdit = finder.castView(view, R.id.cc_invite_edit, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.cc_invite_btn, "field 'mSubmitTv' and method 'onClick'");
    target.submitTv = finder.castView(view, R.id.cc_invite_btn, "field 'mSubmitTv'");
    // Clicks pass through a debouncing listener, so a rapid second tap is dropped before it
    // reaches onSubmitClick and sends a duplicate invite.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSubmitClick(v);
        }
      });
  }

  /**
   * Releases the three view references; the click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.inputEdit = null;
    target.submitTv = null;
  }
}

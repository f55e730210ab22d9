/*
 * Binds the new-friends screen's title bar and list view to the activity's fields. Binding throws
 * if either id is missing from the inflated layout, and reset nulls both references.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class NewFriendsActivity$$ViewInjector<T extends NewFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_new_friend_list, "field 'mLv'");
    target.listView = finder.castView(view, R.id.cc_new_friend_list, "field 'mLv'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.listView = null;
  }
}

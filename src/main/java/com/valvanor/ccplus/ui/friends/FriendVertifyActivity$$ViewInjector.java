/*
 * Binds FriendVertifyActivity's message box and title bar from their layout ids; inject throws
 * through findRequiredView if either view is missing, and reset nulls both fields. It must run
 * after setContentView, as FriendVertifyActivity's onCreate does.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public  class FriendVertifyActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.friends.FriendVertifyActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cc_vertify_friend_et, "field 'mEt'");
        target.mEt = finder.castView(view, R.id.cc_vertify_friend_et, "field 'mEt'");
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.mTb = finder.castView(view, R.id.titlebar, "field 'mTb'");
    }

    @Override public void reset(T target) {
        target.mEt = null;
        target.mTb = null;
    }
}

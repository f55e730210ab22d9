/*
 * Connects FriendInfoActivity's view fields to the views of its inflated layout and routes four of
 * those views' clicks to activity methods. inject looks up each id with the finder, casts the view
 * into the matching field, and attaches a debouncing click listener to the mobile, email,
 * add-friend and colleague-send views that passes the clicked view on. reset nulls every field
 * that inject set. inject needs the layout to be in place already, so FriendInfoActivity calls it
 * right after setContentView.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public  class FriendInfoActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.friends.FriendInfoActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup goes through findRequiredView, which throws if the layout lacks that id, so one
     * missing view stops the whole injection; the quoted strings only name the field or method in
     * that failure's message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The single view variable is reused for each lookup, so each setOnClickListener below
        // applies to the view fetched just before it.
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.mTb = finder.castView(view, R.id.titlebar, "field 'mTb'");
        view = finder.findRequiredView(source, R.id.cc_smarti_items_parent, "field 'mItemsWrapper'");
        target.mItemsWrapper = finder.castView(view, R.id.cc_smarti_items_parent, "field 'mItemsWrapper'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mFaceIv'");
        target.mFaceIv = finder.castView(view, R.id.icon, "field 'mFaceIv'");
        view = finder.findRequiredView(source, R.id.cc_smarti_nick, "field 'mNickTv'");
        target.mNickTv = finder.castView(view, R.id.cc_smarti_nick, "field 'mNickTv'");
        view = finder.findRequiredView(source, R.id.cc_smarti_smartid, "field 'mSmartiIdTv'");
        target.mSmartiIdTv = finder.castView(view, R.id.cc_smarti_smartid, "field 'mSmartiIdTv'");
        view = finder.findRequiredView(source, R.id.cc_smarti_intro, "field 'mIntroTv'");
        target.mIntroTv = finder.castView(view, R.id.cc_smarti_intro, "field 'mIntroTv'");
        view = finder.findRequiredView(source, R.id.cc_smarti_mobile, "field 'mMobileTv' and method 'call'");
        target.mMobileTv = finder.castView(view, R.id.cc_smarti_mobile, "field 'mMobileTv'");
        // The debouncing listener ignores further taps until the main thread has handled the
        // current one, then hands the tapped view to onMobileClick, which reads the number from
        // that view's text.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clicked
                ) {
                    target.onMobileClick(
                        clicked
                    );
                }
            });
        view = finder.findRequiredView(source, R.id.cc_smarti_email, "field 'mEmailTv' and method 'mailTo'");
        target.mEmailTv = finder.castView(view, R.id.cc_smarti_email, "field 'mEmailTv'");
        // The email view's own text becomes the address that onEmailClick offers to mail.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clicked
                ) {
                    target.onEmailClick(
                        clicked
                    );
                }
            });
        view = finder.findRequiredView(source, R.id.cc_smarti_area, "field 'mAreaTv'");
        target.mAreaTv = finder.castView(view, R.id.cc_smarti_area, "field 'mAreaTv'");
        view = finder.findRequiredView(source, R.id.cc_smarti_schedule_ll, "field 'mScheduleLl'");
        target.mScheduleLl = finder.castView(view, R.id.cc_smarti_schedule_ll, "field 'mScheduleLl'");
        view = finder.findRequiredView(source, R.id.cc_smarti_add_tv, "field 'mBottomTv' and method 'requestFriend'");
        target.mBottomTv = finder.castView(view, R.id.cc_smarti_add_tv, "field 'mBottomTv'");
        // The bottom button's click goes to requestFriend, which acts only while the profile is
        // not a friend.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clicked
                ) {
                    target.requestFriend(
                        clicked
                    );
                }
            });
        view = finder.findRequiredView(source, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle' and method 'SendColle'");
        target.mSendColle = finder.castView(view, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle'");
        // Forwards the clicked view to sendColleague.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View clicked
                ) {
                    target.sendColleague(
                        clicked
                    );
                }
            });
    }

    /**
     * Clears exactly the twelve fields that inject assigned, so the activity keeps no view
     * references afterwards; listeners already set on the views are left in place.
     */
    @Override public void reset(T target) {
        target.mTb = null;
        target.mItemsWrapper = null;
        target.mFaceIv = null;
        target.mNickTv = null;
        target.mSmartiIdTv = null;
        target.mIntroTv = null;
        target.mMobileTv = null;
        target.mEmailTv = null;
        target.mAreaTv = null;
        target.mScheduleLl = null;
        target.mBottomTv = null;
        target.mSendColle = null;
    }
}

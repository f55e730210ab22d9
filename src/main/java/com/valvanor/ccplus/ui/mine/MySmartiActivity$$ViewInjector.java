/*
 * Connects MySmartiActivity's layout to its view fields and to its click handling. inject looks up
 * each view by id in source. It assigns the views that have a field on the target, and gives each
 * clickable view a debouncing listener that passes the clicked view to target.onItemClick, which
 * then branches on the view id. reset nulls the field references again. inject needs the layout
 * already in place, because every lookup is required and fails when an id is absent.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

/**
 * The fields are written through T, so the same injector also serves subclasses of
 * MySmartiActivity.
 */
public class MySmartiActivity$$ViewInjector<T extends MySmartiActivity> implements ButterKnife.Injector<T> {
  /**
   * The description strings only feed the error that finder raises when a required view is missing
   * or has the wrong type. They have no effect on which field is assigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each click-bound id, so the same looked-up instance receives both the
    // field assignment and the listener.
    View view;
    // The avatar image is kept as avatarView and made clickable. onItemClick's R.id.icon branch
    // opens the current photo full size.
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'click'");
    target.avatarView = finder.castView(view, R.id.icon, "field 'mIcon'");
    // The debouncing listener collapses rapid repeat taps into one doClick call, so a double tap
    // does not open a screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // These views are display-only labels that the activity fills from the profile, so they get no
    // listener.
    target.smartiIdView = finder.castView((View) finder.findRequiredView(source, R.id.smartiId, "field 'mSmartiIdTv'"), R.id.smartiId, "field 'mSmartiIdTv'");
    target.phoneVerifyView = finder.castView((View) finder.findRequiredView(source, R.id.phone_verify, "field 'mPhoneVerifyTv'"), R.id.phone_verify, "field 'mPhoneVerifyTv'");
    target.emailVerifyView = finder.castView((View) finder.findRequiredView(source, R.id.email_verify, "field 'mEmailVerifyTv'"), R.id.email_verify, "field 'mEmailVerifyTv'");
    target.usernameView = finder.castView((View) finder.findRequiredView(source, R.id.smarti_username, "field 'mUserNameTv'"), R.id.smarti_username, "field 'mUserNameTv'");
    target.nicknameView = finder.castView((View) finder.findRequiredView(source, R.id.smarti_nickname, "field 'mNickNameTv'"), R.id.smarti_nickname, "field 'mNickNameTv'");
    target.genderView = finder.castView((View) finder.findRequiredView(source, R.id.smarti_gender, "field 'mGenderTv'"), R.id.smarti_gender, "field 'mGenderTv'");
    target.bindTitleView = finder.castView((View) finder.findRequiredView(source, R.id.bind_title, "field 'mBindTitle'"), R.id.bind_title, "field 'mBindTitle'");
    target.bindIconView = finder.castView((View) finder.findRequiredView(source, R.id.bind_icon, "field 'mBindIcon'"), R.id.bind_icon, "field 'mBindIcon'");
    target.bindNameView = finder.castView((View) finder.findRequiredView(source, R.id.bind_name, "field 'mBindId'"), R.id.bind_name, "field 'mBindId'");
    // bindWrapper gets no listener here. The activity sets its click action later, depending on
    // bind state.
    target.bindWrapper = finder.castView((View) finder.findRequiredView(source, R.id.smarti_bind_wrapper, "field 'mBindWrapper'"), R.id.smarti_bind_wrapper, "field 'mBindWrapper'");
    // The settings rows that have both a field and a click handler follow the same lookup, cast
    // and listen order as the avatar.
    view = finder.findRequiredView(source, R.id.setting_message, "field 'setting_message' and method 'click'");
    target.settingMessageView = finder.castView(view, R.id.setting_message, "field 'setting_message'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_change_psw, "field 'setting_change_psw' and method 'click'");
    target.settingChangePswView = finder.castView(view, R.id.setting_change_psw, "field 'setting_change_psw'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_cache, "field 'setting_clear_cache' and method 'click'");
    target.clearCacheView = finder.castView(view, R.id.setting_clear_cache, "field 'setting_clear_cache'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The cache size label is display-only. The activity fills it in onCreate and sets it to 0KB
    // after a successful clear.
    target.cacheSizeView = finder.castView((View) finder.findRequiredView(source, R.id.cache_size_tv, "field 'mCacheSize'"), R.id.cache_size_tv, "field 'mCacheSize'");
    view = finder.findRequiredView(source, R.id.setting_advice_cc, "field 'setting_advice_cc' and method 'click'");
    target.adviceView = finder.castView(view, R.id.setting_advice_cc, "field 'setting_advice_cc'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The language and about rows are only clickable. No field refers to them, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.setting_language, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_about, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The logout button is routed through onItemClick to the confirmation dialog rather than
    // logging out on tap.
    view = finder.findRequiredView(source, R.id.cc_loginout_btn, "field 'cc_loginout_btn' and method 'click'");
    target.logoutView = finder.castView(view, R.id.cc_loginout_btn, "field 'cc_loginout_btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The wrapper rows are the tap targets around the profile labels. Taps on these, not on the
    // labels themselves, reach onItemClick's edit branches.
    view = finder.findRequiredView(source, R.id.icon_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phone_verify_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_verify_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.smarti_username_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.smarti_nickname_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.smarti_gender_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The QR code row has no field and only opens the QR screen through onItemClick.
    view = finder.findRequiredView(source, R.id.smarti_qrcode_wrapper, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClick(p0);
        }
      });
  }

  /**
   * Drops the view references that inject set. The listeners attached in inject stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.smartiIdView = null;
    target.phoneVerifyView = null;
    target.emailVerifyView = null;
    target.usernameView = null;
    target.nicknameView = null;
    target.genderView = null;
    target.bindTitleView = null;
    target.bindIconView = null;
    target.bindNameView = null;
    target.bindWrapper = null;
    target.settingMessageView = null;
    target.settingChangePswView = null;
    target.clearCacheView = null;
    target.cacheSizeView = null;
    target.adviceView = null;
    target.logoutView = null;
  }
}

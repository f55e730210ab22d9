/*
 * Binds MineColleActivity's title bar from the layout id titlebar into its titleBar field during
 * inject, failing if that view is absent, and nulls the field in reset so the view is released.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class MineColleActivity$$ViewInjector<T extends MineColleActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'"), R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = (TitleBar)view;
  }

  @Override
  public void reset(T target) {
    target.titleBar = null;
  }
}

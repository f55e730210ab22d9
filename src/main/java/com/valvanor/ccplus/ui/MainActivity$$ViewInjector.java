/*
 * Binds MainActivity's tab container and tab background views: inject finds each required view by
 * resource id in the source and casts it into the target field, and reset sets both back to null.
 * The container must be bound before setupBottomTabs adds tabs to it.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs_container, "field 'mTabContainer'");
    target.tabContainer = finder.castView(view, R.id.tabs_container, "field 'mTabContainer'");
    view = finder.findRequiredView(source, R.id.tab_bottom_bg_iv, "field 'mTabBgIv'");
    target.tabBackground = finder.castView(view, R.id.tab_bottom_bg_iv, "field 'mTabBgIv'");
  }

  @Override public void reset(T target) {
    target.tabContainer = null;
    target.tabBackground = null;
  }
}

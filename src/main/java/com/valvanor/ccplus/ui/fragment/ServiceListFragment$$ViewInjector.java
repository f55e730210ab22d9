/*
 * Binds ServiceListFragment's title bar, search view, content list and category tabs from a layout
 * into its fields by id, and nulls them again on reset. Every lookup goes through
 * findRequiredView, so the layout must contain all four ids or inject fails; the string passed
 * with each id only labels the field in that failure's message.
 */
package com.valvanor.ccplus.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.TitleBar;

public class ServiceListFragment$$ViewInjector<T extends ServiceListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = (View) finder.findRequiredView(source, R.id.cc_searchview, "field 'mSv'");
    target.searchView = (CCSearchView) finder.castView(view, R.id.cc_searchview, "field 'mSv'");
    view = (View) finder.findRequiredView(source, R.id.content_listview, "field 'mRv'");
    target.contentList = (RecyclerView) finder.castView(view, R.id.content_listview, "field 'mRv'");
    view = (View) finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.categoryTabs = (TabLayout) finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
  }

  /**
   * Only the four bound fields are cleared here.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.searchView = null;
    target.contentList = null;
    target.categoryTabs = null;
  }
}

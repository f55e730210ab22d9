/*
 * Binds three views in ServiceListActivity's layout to the activity's titleBar, searchView and
 * recyclerView fields in inject, and sets those fields back to null in reset.
 */
package com.valvanor.ccplus.ui.servicx;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.TitleBar;

public class ServiceListActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.servicx.ServiceListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in the source, and castView fails when the
    // view is not of the field's type; the quoted strings name the binding in those errors.
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = (View) finder.findRequiredView(source, R.id.cc_searchview, "field 'mSv'");
    target.searchView = (CCSearchView) finder.castView(view, R.id.cc_searchview, "field 'mSv'");
    view = (View) finder.findRequiredView(source, R.id.content_listview, "field 'mRv'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.content_listview, "field 'mRv'");
  }

  /**
   * After reset the activity must not use these fields until inject runs again.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.searchView = null;
    target.recyclerView = null;
  }
}

/*
 * Looks up four views of CompanyChangeActivity by id from source and stores them in its fields,
 * and reset clears them again. findRequiredView fails, naming the quoted description, when an id
 * is absent. castView casts each view to its field's type.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class CompanyChangeActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.company.CompanyChangeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted descriptions only appear in error messages, so they may differ from the field
    // actually assigned.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
    target.createCompanyLayout = finder.castView(view, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
    view = finder.findRequiredView(source, R.id.apps_create_company_tv, "field 'mCreateTv'");
    target.createCompanyTextView = finder.castView(view, R.id.apps_create_company_tv, "field 'mCreateTv'");
  }

  /**
   * Nulls the fields so the views are no longer held after unbinding.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.listView = null;
    target.createCompanyLayout = null;
    target.createCompanyTextView = null;
  }
}

/*
 * Looks up six display views and the submit button of CompanyInfoActivity by id from source and
 * stores the views in its fields. A tap on the button calls the activity's join. findRequiredView
 * fails, naming the quoted description, if an id is missing. reset nulls the six view fields.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class CompanyInfoActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.company.CompanyInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.icon, "field 'logoIv'");
    target.logoView = finder.castView(view, R.id.icon, "field 'logoIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.nameView = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.apps_company_industry, "field 'industryTv'");
    target.industryView = finder.castView(view, R.id.apps_company_industry, "field 'industryTv'");
    view = finder.findRequiredView(source, R.id.apps_company_address, "field 'addressTv'");
    target.addressView = finder.castView(view, R.id.apps_company_address, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.apps_company_site, "field 'siteTv'");
    target.siteView = finder.castView(view, R.id.apps_company_site, "field 'siteTv'");
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'join'");
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so
    // one burst of taps sends one join request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.join();
      }
    });
  }

  /**
   * Only the view fields are cleared here. The click listener stays attached to the button.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.logoView = null;
    target.nameView = null;
    target.industryView = null;
    target.addressView = null;
    target.siteView = null;
  }
}

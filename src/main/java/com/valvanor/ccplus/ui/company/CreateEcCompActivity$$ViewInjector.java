/*
 * Binds the ten views of the company-creation screen into CreateEcCompActivity's package-private
 * fields through ButterKnife, and clears them again. inject looks up each id in source and casts
 * the view to the field's type. reset sets the same ten fields back to null, so any use of them
 * after a reset sees null.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class CreateEcCompActivity$$ViewInjector<T extends CreateEcCompActivity> implements ButterKnife.Injector<T>{
  /**
   * Each findRequiredView throws, naming the quoted description, when the id is absent from
   * source. The quoted names appear only in that error message and need not match the field names.
   * The order of the lookups does not change the result.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apps_create_company_name, "field 'nameEt'");
    target.nameEdit = finder.castView(view, R.id.apps_create_company_name, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_shortname, "field 'shortNameEt'");
    target.shortNameEdit = finder.castView(view, R.id.apps_create_company_shortname, "field 'shortNameEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_industry, "field 'industryEt'");
    target.industryText = finder.castView(view, R.id.apps_create_company_industry, "field 'industryEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_area, "field 'areaEt'");
    target.areaEdit = finder.castView(view, R.id.apps_create_company_area, "field 'areaEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_address, "field 'addressEt'");
    target.addressEdit = finder.castView(view, R.id.apps_create_company_address, "field 'addressEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_postcode, "field 'postcodeEt'");
    target.postcodeEdit = finder.castView(view, R.id.apps_create_company_postcode, "field 'postcodeEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_website, "field 'websiteEt'");
    target.websiteEdit = finder.castView(view, R.id.apps_create_company_website, "field 'websiteEt'");
    view = finder.findRequiredView(source, R.id.userterm_cb, "field 'mTermCb'");
    target.termCheckBox = finder.castView(view, R.id.userterm_cb, "field 'mTermCb'");
    view = finder.findRequiredView(source, R.id.userterm_tv, "field 'mUsertermTv'");
    target.userTermText = finder.castView(view, R.id.userterm_tv, "field 'mUsertermTv'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmintBtn'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'mSubmintBtn'");
  }

  /**
   * Nulls exactly the fields that inject set. No listeners are attached in this class, so nothing
   * else has to be undone here.
   */
  @Override public void reset(T target) {
    target.nameEdit = null;
    target.shortNameEdit = null;
    target.industryText = null;
    target.areaEdit = null;
    target.addressEdit = null;
    target.postcodeEdit = null;
    target.websiteEdit = null;
    target.termCheckBox = null;
    target.userTermText = null;
    target.submitButton = null;
  }
}

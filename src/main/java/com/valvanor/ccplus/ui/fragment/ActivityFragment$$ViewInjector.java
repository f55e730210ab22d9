/*
 * Butter Knife injector for ActivityFragment. inject looks up the tab layout and the view pager in
 * the inflated view and assigns them to the fragment's fields, and fails if either id is missing.
 * reset sets both fields back to null.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ActivityFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.community_vp, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.community_vp, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}

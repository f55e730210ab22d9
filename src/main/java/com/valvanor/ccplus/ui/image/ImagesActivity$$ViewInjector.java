/*
 * Binds the image activity's view pager and toolbar wrapper fields to the views with those ids in
 * the given source, requiring both to exist. reset clears the same two fields back to null.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ImagesActivity$$ViewInjector<T extends ImagesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_images_vp, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.cc_images_vp, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar_wrapper, "field 'mToolbarWrapper'");
    target.toolbarWrapper = finder.castView(view, R.id.toolbar_wrapper, "field 'mToolbarWrapper'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.toolbarWrapper = null;
  }
}

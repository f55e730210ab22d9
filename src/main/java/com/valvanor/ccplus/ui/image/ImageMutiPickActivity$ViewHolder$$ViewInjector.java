/*
 * Binds one grid cell's thumbnail, checkbox and mask views into a ViewHolder by id, failing if any
 * of them is missing; reset clears the three fields again.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ImageMutiPickActivity$ViewHolder$$ViewInjector<T extends com.valvanor.ccplus.ui.image.ImageMutiPickActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_iv, "field 'iv'");
    target.thumbnail = finder.castView(view, R.id.imagepicker_grid_item_iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_cb, "field 'cb'");
    target.checkBox = finder.castView(view, R.id.imagepicker_grid_item_cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_mask, "field 'mask'");
    target.maskView = finder.castView(view, R.id.imagepicker_grid_item_mask, "field 'mask'");
  }

  /**
   * Drops the three view references, leaving the holder with no views until inject runs again.
   */
  @Override public void reset(T target) {
    target.thumbnail = null;
    target.checkBox = null;
    target.maskView = null;
  }
}

/*
 * Fills a grid cell's ViewHolder from its inflated item view: the ViewHolder constructor calls
 * inject with that view as the source, and reset nulls the three fields again.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.R;

public class ImagePickActivity$ViewHolder$$ViewInjector<T extends ImagePickActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_iv, "field 'iv'");
    // The explicit type arguments cast each view to the holder's field type, so an item layout
    // that changes one of these view classes is reported with the quoted description.
    target.imageView = finder.<SquareView>castView(view, R.id.imagepicker_grid_item_iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_cb, "field 'cb'");
    target.checkBox = finder.<CheckBox>castView(view, R.id.imagepicker_grid_item_cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.imagepicker_grid_item_mask, "field 'mask'");
    target.maskView = finder.<ImageView>castView(view, R.id.imagepicker_grid_item_mask, "field 'mask'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.checkBox = null;
    target.maskView = null;
  }
}

/*
 * Binds the four views of a BucketAdapter.ViewHolder. inject looks up each id in the source
 * through ButterKnife's Finder, casts the view and stores it in the holder's field. reset sets all
 * four fields back to null.
 */
package com.valvanor.ccplus.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class BucketAdapter$ViewHolder$$ViewInjector<T extends BucketAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent, so the layout
    // must contain all four views.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_title, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.imagepicker_bucket_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_count, "field 'countTv'");
    target.countTv = (TextView) finder.castView(view, R.id.imagepicker_bucket_count, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.imagepicker_bucket_check_btn, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.imagepicker_bucket_check_btn, "field 'checkBox'");
  }

  /**
   * Drops the view references so the holder no longer holds on to the views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.titleTv = null;
    target.countTv = null;
    target.checkBox = null;
  }
}

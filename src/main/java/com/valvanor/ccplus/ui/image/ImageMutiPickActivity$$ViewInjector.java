/*
 * Binds ImageMutiPickActivity's views for ButterKnife. inject looks up each required view by id in
 * the source and casts it into the matching target field. For the folder button it also attaches a
 * debounced click listener that calls onFolderButtonClick. reset sets the same five fields back to
 * null.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ImageMutiPickActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.image.ImageMutiPickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.imagepicker_select_gridview, "field 'mGridView'");
    target.gridView = finder.castView(view, R.id.imagepicker_select_gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderButton = finder.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'");
    // The listener goes on the folder view found just above, before view is reused for the next
    // lookup. The quoted strings only describe the binding in the error raised when a required
    // view is missing.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onFolderButtonClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    target.previewButton = finder.castView(view, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    view = finder.findRequiredView(source, R.id.imagepicker_bottom, "field 'imagePickBottom'");
    target.bottomBar = finder.castView(view, R.id.imagepicker_bottom, "field 'imagePickBottom'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.gridView = null;
    target.folderButton = null;
    target.previewButton = null;
    target.bottomBar = null;
  }
}

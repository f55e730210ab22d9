/*
 * Binds the picker screen's views to ImagePickActivity fields once its layout is set. inject looks
 * up each required view by id in the source, casts it to the field's type and stores it, and wires
 * the folder button's click to onFolderBtnClick. reset nulls the same five fields that inject set.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class ImagePickActivity$$ViewInjector<T extends ImagePickActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is missing from the layout, so a
    // changed layout id breaks inject at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.imagepicker_select_gridview, "field 'mGridView'");
    target.gridView = finder.castView(view, R.id.imagepicker_select_gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderListBtn = finder.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'");
    // The debouncing listener ignores a click that comes right after one was handled, so a quick
    // double tap cannot open and close the bucket popup together.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onFolderBtnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    target.previewBtn = finder.castView(view, R.id.imagepicker_preview_btn, "field 'previewBtn'");
    view = finder.findRequiredView(source, R.id.imagepicker_bottom, "field 'imagePickBottom'");
    target.imagePickBottom = finder.castView(view, R.id.imagepicker_bottom, "field 'imagePickBottom'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.gridView = null;
    target.folderListBtn = null;
    target.previewBtn = null;
    target.imagePickBottom = null;
  }
}

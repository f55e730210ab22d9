/*
 * Binds the over-height target's photo view and full-size label to the views with those ids in the
 * given source, requiring both to exist. reset clears both fields back to null.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class OverHeightImageTarget$$ViewInjector<T extends OverHeightImageTarget> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoview, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.photoview, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.full_size_view, "field 'mFullSizeView'");
    target.fullSizeView = finder.castView(view, R.id.full_size_view, "field 'mFullSizeView'");
  }

  @Override public void reset(T target) {
    target.photoView = null;
    target.fullSizeView = null;
  }
}

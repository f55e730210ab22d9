/*
 * Binds OpenMemberActivity's views once its layout is set. The title bar goes into titleBar, and
 * the back view gets a click listener that calls close(), which finishes the screen.
 * ButterKnife.inject on the activity runs inject, and reset clears the stored reference.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class OpenMemberActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.sharecenter.OpenMemberActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
    // findRequiredView throws if the id is absent from the layout, so the back view must exist.
    // The quoted text only appears in that error message.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0) {
        target.close();
      }
    });
  }

  /**
   * Only titleBar is cleared here; the back view's click listener stays attached to it.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
  }
}

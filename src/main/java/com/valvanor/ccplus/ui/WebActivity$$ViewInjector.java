/*
 * Butter Knife injector that binds WebActivity's views and click handlers when ButterKnife.inject
 * runs. inject looks up each id in source, casts it and assigns the matching field;
 * findRequiredView fails if an id is absent, so the layout must hold all five ids. Both click
 * listeners are debounced, so rapid repeat taps give one handler call. reset nulls only the
 * fields; the listeners stay on their views.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class WebActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    // One lookup serves both the closeIv field and the close handler.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = finder.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.web_root_layout, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.web_root_layout, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.backTo(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
    target.titlebar = null;
  }
}

/*
 * Binds WebViewActivity's title text, close icon, root layout and title bar fields to views found
 * by resource id, and wires the close and back buttons to the activity's close and goBack methods.
 * Every lookup is required, so inject only works after the activity's layout is set. reset nulls
 * the four fields but leaves the click listeners on the views.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    target.titleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = finder.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'");
    // The debouncing listener stops rapid repeat taps from calling close more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.web_root_layout, "field 'mRoot'");
    target.rootLayout = finder.castView(view, R.id.web_root_layout, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    // The back button is never stored in a field; only its listener is kept, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.closeIv = null;
    target.rootLayout = null;
    target.titleBar = null;
  }
}

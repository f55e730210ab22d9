/*
 * Wires the toolbar back view yg_toolsbar_back of MyQrActivityZhongjian to its close method with a
 * debouncing click listener that ignores rapid repeat taps; nothing is stored on the target, so
 * reset is empty.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class MyQrActivityZhongjian$$ViewInjector<T extends MyQrActivityZhongjian> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void reset(T target) {
  }
}

/*
 * Binds the reply screen's title bar and text box to the activity. It routes clicks on the
 * toolbar's right view to onSubmitClick through a debouncing listener, which drops rapid repeat
 * taps. That right view is not stored in a field, so reset clears only the two bound references.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class HawkEyeReplyActivity$$ViewInjector<T extends HawkEyeReplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.topic_reply_et, "field 'mEt'");
    target.replyEdit = finder.castView(view, R.id.topic_reply_et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSubmitClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.replyEdit = null;
  }
}

/*
 * Binds five of ReportActivity's view fields to views found under source and sends clicks on the
 * two toolbar views to target.onClick. Every lookup uses findRequiredView, so inject only works
 * once the layout holding all five ids exists. The quoted strings only describe each binding in
 * lookup errors; the assignments and the onClick call are what take effect.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.NoScrollListView;

public class ReportActivity$$ViewInjector<T extends ReportActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for each lookup. The debouncing listener drops a second tap that
    // lands before it re-enables itself.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "field 'mTitlebarTv' and method 'clicks'");
    target.backTv = finder.castView(view, R.id.yg_toolsbar_back, "field 'mTitlebarTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mSendTv' and method 'clicks'");
    target.submitTv = finder.castView(view, R.id.yg_toolsbar_right, "field 'mSendTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.report_content_et, "field 'mContentEt'");
    target.contentEt = finder.castView(view, R.id.report_content_et, "field 'mContentEt'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mTypeLV'");
    target.typeListView = finder.castView(view, R.id.content_listview, "field 'mTypeLV'");
    // This is the platform's android.R.id.empty, not an id from the app's own R.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
  }

  /**
   * Clears only the field references; the listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.backTv = null;
    target.submitTv = null;
    target.contentEt = null;
    target.typeListView = null;
    target.emptyView = null;
  }
}

/*
 * Binds the views of SetDefaultParkActivity's layout to its fields and routes three button clicks
 * to its onBtnClick, following the ButterKnife.Injector contract. inject looks up each view by id
 * in the given source and casts it to the field's type, and reset clears the bound fields again.
 */
package com.valvanor.ccplus.ui.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lzc.radaranim.RadarView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class SetDefaultParkActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.park.SetDefaultParkActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required lookup fails with the quoted description when the id is missing from source, so
   * the layout must contain all eight ids before inject runs. The cast then checks the view
   * against the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.scan_wrapper, "field 'mRadarScanView'");
    target.radarView = (RadarView) finder.castView(view, R.id.scan_wrapper, "field 'mRadarScanView'");
    view = finder.findRequiredView(source, R.id.data_wrapper, "field 'mDataWrapper'");
    target.dataWrapper = (LinearLayout) finder.castView(view, R.id.data_wrapper, "field 'mDataWrapper'");
    view = finder.findRequiredView(source, R.id.selection_category_name, "field 'mParkCountTv'");
    target.parkCountTv = (TextView) finder.castView(view, R.id.selection_category_name, "field 'mParkCountTv'");
    // All three click targets share onBtnClick, which tells them apart by view id. The debouncing
    // listener drops repeated taps that arrive in quick succession.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClick(p0);
        }
      });
  }

  /**
   * Only the five view fields are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.listView = null;
    target.radarView = null;
    target.dataWrapper = null;
    target.parkCountTv = null;
  }
}

/*
 * Binds the detail screen's views through ButterKnife. inject looks up each required view by id in
 * the source, casts it into the matching field of the target and attaches debounced click
 * listeners. reset clears those fields again. The target's view fields stay null until inject has
 * run, so the activity must call it after setting its content view and before using any bound
 * view.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class TopicSubjectDetailActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if its id is absent from the inflated layout, so every id here
   * must exist in that layout. The description strings only feed the error messages.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    target.titleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.subject_subscribe_tv, "field 'mSubscribeTv'");
    target.subscribeTv = finder.castView(view, R.id.subject_subscribe_tv, "field 'mSubscribeTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mDespTv'");
    target.despTv = finder.castView(view, R.id.content, "field 'mDespTv'");
    view = finder.findRequiredView(source, R.id.huati_fresh_count, "field 'mShareCountTv'");
    target.shareCountTv = finder.castView(view, R.id.huati_fresh_count, "field 'mShareCountTv'");
    view = finder.findRequiredView(source, R.id.topbar_bg_iv, "field 'mTopBgIv'");
    target.topBgIv = finder.castView(view, R.id.topbar_bg_iv, "field 'mTopBgIv'");
    view = finder.findRequiredView(source, R.id.release_zhuanti_fresh_tv, "field 'mReleaseTv' and method 'toReleaseFresh'");
    target.releaseTv = finder.castView(view, R.id.release_zhuanti_fresh_tv, "field 'mReleaseTv'");
    // Clicks that arrive in quick succession are dropped, so a fast double tap does not call
    // releaseFresh twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.releaseFresh();
        }
      });
    view = finder.findRequiredView(source, R.id.zhuanti_count_wrapper, "field 'mZtWrapper'");
    target.ztWrapper = finder.castView(view, R.id.zhuanti_count_wrapper, "field 'mZtWrapper'");
    view = finder.findRequiredView(source, R.id.zhuanti_fresh_count, "field 'ztShareCountTv'");
    target.ztShareCountTv = finder.castView(view, R.id.zhuanti_fresh_count, "field 'ztShareCountTv'");
    view = finder.findRequiredView(source, R.id.zhuanti_sub_count, "field 'ztSubcribeCountTv'");
    target.ztSubscribeCountTv = finder.castView(view, R.id.zhuanti_sub_count, "field 'ztSubcribeCountTv'");
    // The back and right toolbar buttons are bound only for clicks, not to fields. Both pass the
    // clicked view to the activity's onClick, which dispatches on its id.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the view fields are nulled; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.titleTv = null;
    target.subscribeTv = null;
    target.despTv = null;
    target.shareCountTv = null;
    target.topBgIv = null;
    target.releaseTv = null;
    target.ztWrapper = null;
    target.ztShareCountTv = null;
    target.ztSubscribeCountTv = null;
  }
}

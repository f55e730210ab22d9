/*
 * Looks up the detail screen's bottom-bar, title bar, empty view and list views by id and stores
 * them in the activity's fields. Clicks on three of those views are routed to the activity's
 * onClicks method. reset clears the fields again.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class HawkEyeDetailActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView looks up an id under source, and the quoted text names the field in the
   * error raised when the id is absent, so the layout must contain every id listed here before the
   * activity uses any field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    target.mPraiseIv = finder.castView(view, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    target.mPraiseTv = finder.castView(view, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    // This view is stored as mPrll and also gets a click listener; the listener passes the clicked
    // view to onClicks, which switches on its id.
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
    target.mPrll = finder.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'");
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap on the like bar sends one request, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_comment_tv, "field 'mCommentTv' and method 'onClicks'");
    target.mCommentTv = finder.castView(view, R.id.fresh_detail_comment_tv, "field 'mCommentTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicks(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_colle_tv, "field 'mColleTv' and method 'onClicks'");
    target.mColleTv = finder.castView(view, R.id.fresh_detail_colle_tv, "field 'mColleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicks(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set, so the activity stops holding those views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.mPraiseIv = null;
    target.mPraiseTv = null;
    target.mPrll = null;
    target.mCommentTv = null;
    target.mColleTv = null;
  }
}

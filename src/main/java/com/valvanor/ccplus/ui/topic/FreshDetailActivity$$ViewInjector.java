/*
 * Binds FreshDetailActivity's bottom-bar views from its layout into the activity's fields, and
 * clears them again. inject finds each view by id through the ButterKnife finder, casts it to the
 * field's type and stores it. The praise layout, comment text and collect text also get a
 * debouncing click listener that passes the clicked view to onActionClick, which branches on the
 * view id. reset nulls the same eight fields.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.TitleBar;

public class FreshDetailActivity$$ViewInjector<T extends FreshDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so every view here must exist.
    // The description string only feeds that error message.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.emptyView = (AdapterEmptyView) finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    target.praiseIcon = (ImageView) finder.castView(view, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    target.praiseCountText = (TextView) finder.castView(view, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
    target.praiseLayout = (LinearLayout) finder.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'");
    // Reuses the view found just above, so the listener sits on the same view that was stored in
    // praiseLayout.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops clicks that arrive before its posted re-enable has run, so
        // a quick double tap triggers one action.
        @Override public void doClick(
          View p0
        ) {
          target.onActionClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_comment_tv, "field 'mCommentTv' and method 'onClicks'");
    target.commentText = (TextView) finder.castView(view, R.id.fresh_detail_comment_tv, "field 'mCommentTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onActionClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fresh_detail_colle_tv, "field 'mColleTv' and method 'onClicks'");
    target.collectText = (TextView) finder.castView(view, R.id.fresh_detail_colle_tv, "field 'mColleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onActionClick(p0);
        }
      });
  }

  /**
   * Must mirror inject. A field added there needs nulling here too, or the activity keeps a
   * reference to that view.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.emptyView = null;
    target.listView = null;
    target.praiseIcon = null;
    target.praiseCountText = null;
    target.praiseLayout = null;
    target.commentText = null;
    target.collectText = null;
  }
}

/*
 * Connects the views of FreshReleaseActivity's layout to the activity's fields and click handlers,
 * through ButterKnife's Finder. inject looks up each view by resource id, casts it to its field
 * type and assigns it, then attaches debounced click listeners that call back into the activity.
 * reset nulls the same view fields again, so inject must run before the activity touches any of
 * them.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The type bound ties the injector to FreshReleaseActivity and its subclasses, because it writes
 * that class's package-visible fields directly.
 */
public class FreshReleaseActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.topic.FreshReleaseActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView is used for every lookup, so a layout missing any of these ids fails inside
   * inject, and the quoted field or method name appears in that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.cc_topic_release_tag_tv, "field 'mLoctionTv'");
    target.mLoctionTv = (TextView) finder.castView(view, R.id.cc_topic_release_tag_tv, "field 'mLoctionTv'");
    view = (View) finder.findRequiredView(source, R.id.topic_release_et, "field 'mEt'");
    target.mEt = (BanEmojiEditText) finder.castView(view, R.id.topic_release_et, "field 'mEt'");
    view = (View) finder.findRequiredView(source, R.id.topic_release_gv, "field 'mImageGv'");
    target.mImageGv = (ShareGridView) finder.castView(view, R.id.topic_release_gv, "field 'mImageGv'");
    view = (View) finder.findRequiredView(source, R.id.topic_release_et_restcount, "field 'mRestCountTv'");
    target.mRestCountTv = (TextView) finder.castView(view, R.id.topic_release_et_restcount, "field 'mRestCountTv'");
    view = (View) finder.findRequiredView(source, R.id.sv_panel, "field 'mScrollView'");
    target.mScrollView = (ScrollView) finder.castView(view, R.id.sv_panel, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.hidden_panel, "field 'mHiddenLayout'");
    target.mHiddenLayout = (LinearLayout) finder.castView(view, R.id.hidden_panel, "field 'mHiddenLayout'");
    // Only the tag title row gets a listener here. The tag text view beside it is injected as
    // mLoctionTv and gets none, so the row as a whole opens the place picker.
    view = (View) finder.findRequiredView(source, R.id.cc_topic_release_tag_title, "method 'toSelectPoi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.toSelectPoi();
        }
      });
    // Unlike toSelectPoi, submit receives the clicked view. The same local name view is reused, so
    // the listener's parameter is what gets forwarded.
    view = (View) finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.submit(view);
        }
      });
  }

  /**
   * Only the seven view fields are cleared. The listeners attached in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.mLoctionTv = null;
    target.mEt = null;
    target.mImageGv = null;
    target.mRestCountTv = null;
    target.mScrollView = null;
    target.mHiddenLayout = null;
  }
}

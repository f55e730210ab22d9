/*
 * Binds the sixteen views of the detail list's header layout into a
 * FreshDetailActivity.HeaderViewHolder. It runs when the holder's constructor calls
 * ButterKnife.inject with the inflated header as source. Each required view is found by id, cast
 * to the field's declared type and assigned. No click listeners are set here, because the holder
 * wires its own. reset sets the same sixteen fields back to null.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollListView;
import com.valvanor.ccplus.widget.imagetag.TransformViewPager;

public class FreshDetailActivity$HeaderViewHolder$$ViewInjector<T extends FreshDetailActivity.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source is the header view, not the activity, so ids are resolved inside the header only.
    // An id that exists only in the activity layout would fail here.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.nameText = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.fresh_follow_tv, "field 'follow'");
    target.followButton = (TextView) finder.castView(view, R.id.fresh_follow_tv, "field 'follow'");
    // The cast requires a TransformViewPager, because the holder calls setHeight on it while pages
    // change and swipe. A plain ViewPager at this id would fail the cast.
    view = finder.findRequiredView(source, R.id.fresh_detail_vp, "field 'mVP'");
    target.imagePager = (TransformViewPager) finder.castView(view, R.id.fresh_detail_vp, "field 'mVP'");
    view = finder.findRequiredView(source, R.id.fresh_detail_content, "field 'mContent'");
    // The holder needs an HrefTextView here for setHrefText and its link-click callback.
    target.contentText = (HrefTextView) finder.castView(view, R.id.fresh_detail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    target.praiseCountView = (TextView) finder.castView(view, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    view = finder.findRequiredView(source, R.id.fresh_colle_count_tv, "field 'colleCount'");
    target.collectCountView = (TextView) finder.castView(view, R.id.fresh_colle_count_tv, "field 'colleCount'");
    // This list shows the comment preview fed by the activity's comment adapter.
    view = finder.findRequiredView(source, R.id.fresh_comment_list1, "field 'mCommentLV'");
    target.commentList = (NoScrollListView) finder.castView(view, R.id.fresh_comment_list1, "field 'mCommentLV'");
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    target.viewAllText = (TextView) finder.castView(view, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    view = finder.findRequiredView(source, R.id.comment_title_tv, "field 'mTitleComment'");
    target.commentTitleText = (TextView) finder.castView(view, R.id.comment_title_tv, "field 'mTitleComment'");
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    target.viewAllLayout = (LinearLayout) finder.castView(view, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    view = finder.findRequiredView(source, R.id.fresh_detail_address, "field 'mAdddressTv'");
    target.addressText = (TextView) finder.castView(view, R.id.fresh_detail_address, "field 'mAdddressTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    target.indicatorText = (TextView) finder.castView(view, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    target.myAvatar = (ImageView) finder.castView(view, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    // The field is typed TextView, so any TextView subclass at this id passes the cast. The holder
    // uses it only as a click target that opens the reply screen.
    view = finder.findRequiredView(source, R.id.fresh_detail_et, "field 'mEditText'");
    target.editText = (TextView) finder.castView(view, R.id.fresh_detail_et, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
    target.timeText = (TextView) finder.castView(view, R.id.time, "field 'mTimeTv'");
  }

  /**
   * Keep in step with inject. Nulling these releases the holder's hold on the header views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.nameText = null;
    target.followButton = null;
    target.imagePager = null;
    target.contentText = null;
    target.praiseCountView = null;
    target.collectCountView = null;
    target.commentList = null;
    target.viewAllText = null;
    target.commentTitleText = null;
    target.viewAllLayout = null;
    target.addressText = null;
    target.indicatorText = null;
    target.myAvatar = null;
    target.editText = null;
    target.timeText = null;
  }
}

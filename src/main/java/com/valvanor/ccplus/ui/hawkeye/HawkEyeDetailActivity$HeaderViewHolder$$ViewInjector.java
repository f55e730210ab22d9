/*
 * Looks up the sixteen views of the detail header layout under a root view and stores them in the
 * HeaderViewHolder's fields. reset nulls the same sixteen fields. The holder's constructor runs
 * inject first, so each field it touches afterwards, such as mCommentLV, mViewAll, myIcon and mVP,
 * is already set.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class HawkEyeDetailActivity$HeaderViewHolder$$ViewInjector<T extends com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity.HeaderViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the inflated header root handed to ButterKnife.inject, so ids are searched only
   * inside the header and not in the activity layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the header layout lacks the
    // id, so a missing view shows up at inject time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.fresh_follow_tv, "field 'follow'");
    target.follow = finder.castView(view, R.id.fresh_follow_tv, "field 'follow'");
    // castView casts to the field's declared type, so this view must be a TransformViewPager; the
    // holder calls setHeight and setPageTransformer on it.
    view = finder.findRequiredView(source, R.id.fresh_detail_vp, "field 'mVP'");
    target.mVP = finder.castView(view, R.id.fresh_detail_vp, "field 'mVP'");
    view = finder.findRequiredView(source, R.id.fresh_detail_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.fresh_detail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    target.praiseCount = finder.castView(view, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    view = finder.findRequiredView(source, R.id.fresh_colle_count_tv, "field 'colleCount'");
    target.colleCount = finder.castView(view, R.id.fresh_colle_count_tv, "field 'colleCount'");
    // The comment list view becomes mCommentLV, which the holder constructor hands the comment
    // adapter right after inject returns.
    view = finder.findRequiredView(source, R.id.fresh_comment_list1, "field 'mCommentLV'");
    target.mCommentLV = finder.castView(view, R.id.fresh_comment_list1, "field 'mCommentLV'");
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    target.mViewAllTv = finder.castView(view, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    view = finder.findRequiredView(source, R.id.comment_title_tv, "field 'mTitleComment'");
    target.mTitleComment = finder.castView(view, R.id.comment_title_tv, "field 'mTitleComment'");
    // mViewAll is the wrapper that takes the click opening the full comment list, while mViewAllTv
    // inside it only shows the count text.
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    target.mViewAll = finder.castView(view, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    view = finder.findRequiredView(source, R.id.fresh_detail_view_detail, "field 'mViewDetailTv'");
    target.mViewDetailTv = finder.castView(view, R.id.fresh_detail_view_detail, "field 'mViewDetailTv'");
    // The field keeps its spelling mIdicatorTv; the lookup string names it the same way.
    view = finder.findRequiredView(source, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    target.mIdicatorTv = finder.castView(view, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    target.myIcon = finder.castView(view, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    // mEditText receives the click listener that opens the reply screen, set in initHeader after
    // inject.
    view = finder.findRequiredView(source, R.id.fresh_detail_et, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.fresh_detail_et, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.hawk_name, "field 'mHawkNameTv'");
    target.mHawkNameTv = finder.castView(view, R.id.hawk_name, "field 'mHawkNameTv'");
  }

  /**
   * Clears all sixteen fields set by inject, in the same order, so the holder no longer references
   * the header views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.name = null;
    target.follow = null;
    target.mVP = null;
    target.mContent = null;
    target.praiseCount = null;
    target.colleCount = null;
    target.mCommentLV = null;
    target.mViewAllTv = null;
    target.mTitleComment = null;
    target.mViewAll = null;
    target.mViewDetailTv = null;
    target.mIdicatorTv = null;
    target.myIcon = null;
    target.mEditText = null;
    target.mHawkNameTv = null;
  }
}

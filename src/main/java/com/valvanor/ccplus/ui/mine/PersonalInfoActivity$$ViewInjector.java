/*
 * Binds PersonalInfoActivity's layout views to its fields by resource id and routes clicks on ten
 * of them to the activity's single clicks method. inject must run after the activity's content
 * view is set, because every lookup is required. ButterKnife's findRequiredView fails with the
 * given description string when an id is absent, and castView does the same when the view has
 * another type. reset drops the fifteen field references but leaves the click listeners on the
 * views.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;

public class PersonalInfoActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.PersonalInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Steps run in layout order, and the local view is reused between them. Each step stores the
   * found view in a field, attaches a click listener to it, or does both.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.head_wrapper, "field 'mHeadWrapper'");
    target.mHeadWrapper = (RelativeLayout) finder.castView(view, R.id.head_wrapper, "field 'mHeadWrapper'");
    // The cover image is both stored and clickable, so its description names both bindings and a
    // missing view reports each one that depends on it.
    view = finder.findRequiredView(source, R.id.center_bg_iv, "field 'mTopBgIv' and method 'clicks'");
    target.mTopBgIv = (ImageView) finder.castView(view, R.id.center_bg_iv, "field 'mTopBgIv'");
    // Each listener passes the clicked view to clicks, which branches on its id. ButterKnife's
    // debouncing listener drops clicks that arrive in quick succession, so a double tap does not
    // run clicks twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconIv' and method 'clicks'");
    target.mIconIv = (RoundedImageView) finder.castView(view, R.id.icon, "field 'mIconIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTv'");
    target.mNameTv = (TextView) finder.castView(view, R.id.name, "field 'mNameTv'");
    // The toolbar copies of the avatar and name are only stored; the activity fades them in and
    // out as the app bar collapses.
    view = finder.findRequiredView(source, R.id.toolbar_icon, "field 'mSmallIconIv'");
    target.mSmallIconIv = (RoundedImageView) finder.castView(view, R.id.toolbar_icon, "field 'mSmallIconIv'");
    view = finder.findRequiredView(source, R.id.toolbar_name, "field 'mSmallNameTv'");
    target.mSmallNameTv = (TextView) finder.castView(view, R.id.toolbar_name, "field 'mSmallNameTv'");
    // The edit view, the follow button and the four count views all share the same clicks entry
    // point, which picks the action by view id.
    view = finder.findRequiredView(source, R.id.edit_my_profile, "field 'mEditProfile' and method 'clicks'");
    target.mEditProfile = (TextView) finder.castView(view, R.id.edit_my_profile, "field 'mEditProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.my_profile_follow, "field 'mToFollowTv' and method 'clicks'");
    target.mToFollowTv = (TextView) finder.castView(view, R.id.my_profile_follow, "field 'mToFollowTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.fans_tv, "field 'mFansTv' and method 'clicks'");
    target.mFansTv = (TextView) finder.castView(view, R.id.fans_tv, "field 'mFansTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.follow_tv, "field 'mFollowTv' and method 'clicks'");
    target.mFollowTv = (TextView) finder.castView(view, R.id.follow_tv, "field 'mFollowTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.collection_tv, "field 'mColleTv' and method 'clicks'");
    target.mColleTv = (TextView) finder.castView(view, R.id.collection_tv, "field 'mColleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.subscribe_tv, "field 'mSubcribeTv' and method 'clicks'");
    target.mSubcribeTv = (TextView) finder.castView(view, R.id.subscribe_tv, "field 'mSubcribeTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    // The tab strip and pager are stored so onCreate can attach the fragment adapter and link the
    // strip to the pager.
    view = finder.findRequiredView(source, R.id.community_pst_tabs, "field 'mTabStrip2'");
    target.mTabStrip2 = (PagerSlidingTabStrip2) finder.castView(view, R.id.community_pst_tabs, "field 'mTabStrip2'");
    view = finder.findRequiredView(source, R.id.mine_profile_vp, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.mine_profile_vp, "field 'mViewPager'");
    // The back button and the toolbar have listeners but no fields, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
    // A toolbar click reaches the same branch in clicks as a cover click.
    view = finder.findRequiredView(source, R.id.toolbar, "method 'clicks'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.clicks(clickedView);
        }
      });
  }

  /**
   * Fields are nulled in the order inject assigned them. Listeners and the views themselves are
   * untouched, so a click after reset still calls clicks on the target.
   */
  @Override public void reset(T target) {
    target.mAppBarLayout = null;
    target.mHeadWrapper = null;
    target.mTopBgIv = null;
    target.mIconIv = null;
    target.mNameTv = null;
    target.mSmallIconIv = null;
    target.mSmallNameTv = null;
    target.mEditProfile = null;
    target.mToFollowTv = null;
    target.mFansTv = null;
    target.mFollowTv = null;
    target.mColleTv = null;
    target.mSubcribeTv = null;
    target.mTabStrip2 = null;
    target.mViewPager = null;
  }
}

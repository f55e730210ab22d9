/*
 * Binds the views of ActivityDetail3Activity's layout to its package-private fields and wires
 * their click handlers, following ButterKnife's Injector contract. inject resolves each id through
 * the Finder against the source, casts the view to the field's type and stores it on the target.
 * reset later clears those fields. Six views send clicks into the target: four join, share-post
 * and comment views go to onClicks, which tells them apart by view id, and the toolbar's back and
 * right buttons call back and overflow.
 */
package com.valvanor.ccplus.ui.activitx;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;

public class ActivityDetail3Activity$$ViewInjector<T extends ActivityDetail3Activity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required, so a layout missing any of these ids makes ButterKnife throw here,
     * and the quoted description names the field or method in the message. The one local view
     * variable is reused, so each listener below attaches to the view found just before it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
        target.mTitleTv = (TextView) finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
        // This view both fills a field and gets a listener, so the description names both uses for
        // the error message.
        view = finder.findRequiredView(source, R.id.ac_detail_join_tv, "field 'mBottomJoinTv' and method 'onClicks'");
        target.mBottomJoinTv = (TextView) finder.castView(view, R.id.ac_detail_join_tv, "field 'mBottomJoinTv'");
        // The listener captures the final target, so clicks reach the activity instance that was
        // injected. ButterKnife's debouncing base ignores further clicks until the main thread has
        // handled the current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.content, "field 'mDespTv'");
        target.mDespTv = (TextView) finder.castView(view, R.id.content, "field 'mDespTv'");
        view = finder.findRequiredView(source, R.id.ac_join_count, "field 'mJoinCountTv'");
        target.mJoinCountTv = (TextView) finder.castView(view, R.id.ac_join_count, "field 'mJoinCountTv'");
        view = finder.findRequiredView(source, R.id.topbar_bg_iv, "field 'mTopBgIv'");
        target.mTopBgIv = (ImageView) finder.castView(view, R.id.topbar_bg_iv, "field 'mTopBgIv'");
        view = finder.findRequiredView(source, R.id.ac_detail_time_tv, "field 'mTimeTv'");
        target.mTimeTv = (TextView) finder.castView(view, R.id.ac_detail_time_tv, "field 'mTimeTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_address_tv, "field 'mAddressTv'");
        target.mAddressTv = (TextView) finder.castView(view, R.id.ac_detail_address_tv, "field 'mAddressTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_tag_tv, "field 'mTagTv'");
        target.mTagTv = (TextView) finder.castView(view, R.id.ac_detail_tag_tv, "field 'mTagTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_fresh_tv, "field 'mToShareFresh' and method 'onClicks'");
        target.mToShareFresh = (TextView) finder.castView(view, R.id.ac_detail_fresh_tv, "field 'mToShareFresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ac_detail_comment_tv, "field 'toReply' and method 'onClicks'");
        target.toReply = (TextView) finder.castView(view, R.id.ac_detail_comment_tv, "field 'toReply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ac_detail_vp, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.ac_detail_vp, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.community_pst_tabs, "field 'mTabStrip2'");
        target.mTabStrip2 = (PagerSlidingTabStrip2) finder.castView(view, R.id.community_pst_tabs, "field 'mTabStrip2'");
        view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
        target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
        // The back, right and top join views are looked up only to attach listeners. No field
        // keeps them, which is why reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'overflow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.overflow();
            }
        });
        view = finder.findRequiredView(source, R.id.ac_detail_top_join_tv, "method 'onClicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    /**
     * Nulls only the thirteen view fields. Listeners set in inject stay on their views, and the
     * activity's adapter, fragments and other state are left as they are.
     */
    @Override public void reset(T target) {
        target.mTitleTv = null;
        target.mBottomJoinTv = null;
        target.mDespTv = null;
        target.mJoinCountTv = null;
        target.mTopBgIv = null;
        target.mTimeTv = null;
        target.mAddressTv = null;
        target.mTagTv = null;
        target.mToShareFresh = null;
        target.toReply = null;
        target.mViewPager = null;
        target.mTabStrip2 = null;
        target.mAppBarLayout = null;
    }
}

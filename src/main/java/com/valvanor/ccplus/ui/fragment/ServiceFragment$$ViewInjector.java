/*
 * Binds views of a ServiceFragment's layout to its fields and sends taps to its clicks method.
 * inject looks up each view by id in source through the finder and casts it to the field's type.
 * For tappable ids it also attaches a debouncing listener that passes the tapped view to clicks.
 * reset nulls the same seven fields. The target's fields and clicks must stay reachable from this
 * package, because they are assigned and called directly here.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CircleFlowIndicator;
import com.valvanor.ccplus.widget.asviewpager.AutoScrollViewPager;

public class ServiceFragment$$ViewInjector<T extends ServiceFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails, using the given description, when an id is absent, so every id listed
   * here must exist in the inflated layout. The one local view variable is reused: each lookup's
   * result is first stored in a field and then, where needed, gets a listener.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.park_province, "field 'parkProvinceTv' and method 'clicks'");
    target.parkProvinceTv = finder.castView(view, R.id.park_province, "field 'parkProvinceTv'");
    // The province and name labels share one handler, clicks, which branches on the view id. The
    // debouncing base drops a repeat tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.park_name, "field 'parkNameTv' and method 'clicks'");
    target.parkNameTv = finder.castView(view, R.id.park_name, "field 'parkNameTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'frameLayout_toolbar'");
    target.frameLayoutToolbar = finder.castView(view, R.id.toolbar, "field 'frameLayout_toolbar'");
    view = finder.findRequiredView(source, R.id.ad_viewpager, "field 'ad_viewpager'");
    target.adViewpager = finder.castView(view, R.id.ad_viewpager, "field 'ad_viewpager'");
    view = finder.findRequiredView(source, R.id.top_ad_indicator, "field 'ad_indicator'");
    target.adIndicator = finder.castView(view, R.id.top_ad_indicator, "field 'ad_indicator'");
    view = finder.findRequiredView(source, R.id.bule_baby_image, "field 'bule_baby_image'");
    target.buleBabyImage = finder.castView(view, R.id.bule_baby_image, "field 'bule_baby_image'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'root_view'");
    // The three toolbar buttons get listeners only, and no field keeps a reference to them, so
    // their ids must exist but their types are never checked.
    view = finder.findRequiredView(source, R.id.toolbar_scan, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_add, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clicks(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_serch, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clicks(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. Listeners set in inject stay attached to their views, and those
   * listeners still hold target.
   */
  @Override public void reset(T target) {
    target.parkProvinceTv = null;
    target.parkNameTv = null;
    target.frameLayoutToolbar = null;
    target.adViewpager = null;
    target.adIndicator = null;
    target.buleBabyImage = null;
    target.rootView = null;
  }
}

/*
 * Binds the attendance screen's views into the activity's fields and routes clicks. Seven views
 * are looked up by id in the source and cast into fields. The refresh label, the record image and
 * the bottom area each get a debouncing click listener that hands the clicked view to
 * onViewClicked, which picks the action by id. reset clears the same seven fields; the listeners
 * stay on the views.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class KaoqinActivity$$ViewInjector<T extends KaoqinActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted description is what the finder reports if a required id is missing or has the
    // wrong type, so those messages name the fields this binding expects.
    target.clockView = finder.castView((View) finder.findRequiredView(source, R.id.cc_kq_clock_tv, "field 'mClock'"), R.id.cc_kq_clock_tv, "field 'mClock'");
    target.dateTv = finder.castView((View) finder.findRequiredView(source, R.id.cc_kq_date_tv, "field 'mDateTv'"), R.id.cc_kq_date_tv, "field 'mDateTv'");
    target.locationTv = finder.castView((View) finder.findRequiredView(source, R.id.cc_kq_location_tv, "field 'mLocationTv'"), R.id.cc_kq_location_tv, "field 'mLocationTv'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.cc_kq_refresh_tv, "field 'mRefreshTv' and method 'clicks'");
    target.refreshTv = finder.castView(view, R.id.cc_kq_refresh_tv, "field 'mRefreshTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.dayTv = finder.castView((View) finder.findRequiredView(source, R.id.cc_kq_day_tv, "field 'mDayTv'"), R.id.cc_kq_day_tv, "field 'mDayTv'");
    target.nightTv = finder.castView((View) finder.findRequiredView(source, R.id.cc_kq_night_tv, "field 'mNightTv'"), R.id.cc_kq_night_tv, "field 'mNightTv'");
    view = (View) finder.findRequiredView(source, R.id.cc_kq_record_iv, "field 'mRecordIv' and method 'clicks'");
    target.recordIv = finder.castView(view, R.id.cc_kq_record_iv, "field 'mRecordIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The bottom area is bound only for clicks and gets no field, which is why reset has nothing
    // to clear for it.
    view = (View) finder.findRequiredView(source, R.id.cc_kq_bottom_rl, "method 'clicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void reset(T target) {
    target.clockView = null;
    target.dateTv = null;
    target.locationTv = null;
    target.refreshTv = null;
    target.dayTv = null;
    target.nightTv = null;
    target.recordIv = null;
  }
}

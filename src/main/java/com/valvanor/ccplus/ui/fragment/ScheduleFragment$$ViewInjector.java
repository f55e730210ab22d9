/*
 * Binds ScheduleFragment's month title, add-schedule button and calendar pager from a layout into
 * the fragment's fields by id, and clears those fields again on reset. Each lookup uses
 * findRequiredView, so a missing id fails during inject instead of leaving a null field behind.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.calendar.CalendarViewPager;

public class ScheduleFragment$$ViewInjector<T extends ScheduleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.calendar_currentMonth, "field 'mCurrrentMonth'");
    target.monthTitleView = (TextView) finder.castView(view, R.id.calendar_currentMonth, "field 'mCurrrentMonth'");
    view = (View) finder.findRequiredView(source, R.id.add_schedule_tv, "field 'mAddBtn' and method 'add'");
    target.addScheduleView = (TextView) finder.castView(view, R.id.add_schedule_tv, "field 'mAddBtn'");
    // Clicks on the add button go through a debouncing listener to openAddSchedule; target is
    // final so this listener can capture it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openAddSchedule();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.calendar_viewpager, "field 'mViewPager'");
    target.viewPager = (CalendarViewPager) finder.castView(view, R.id.calendar_viewpager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.monthTitleView = null;
    target.addScheduleView = null;
    target.viewPager = null;
  }
}

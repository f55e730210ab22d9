/*
 * Shows a month-paged calendar under a title, tracks which month is on screen and which date is
 * selected, and opens the add-schedule screen for that date. onCreateView seeds today's date and
 * month, and afterwards the pager's month-change callback and ScheduleEvent bus events keep
 * currentMonth, selectedDate and the visible page in step. Dates are held as yyyy-MM-dd strings
 * and months as yyyy-MM, so the equals checks between them only match while both sides use these
 * forms.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.widget.calendar.CalendarViewPager;
import com.valvanor.ccplus.widget.calendar.ScheduleView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleFragment extends BaseDelayFragment {

    TextView monthTitleView;

    TextView addScheduleView;

    CalendarViewPager viewPager;

    private String selectedDate;

    private String currentMonth;

    private String todayDate;

    private String initialMonth;

    /**
     * Set in onCreateView to the fragment whose view was created last; null until the first
     * onCreateView runs and after that fragment's view is destroyed.
     */
    private static ScheduleFragment currentInstance;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    public static ScheduleFragment getInstance() {
        return currentInstance;
    }

    public void setSelectedDate(String date) {
        this.selectedDate = date;

    }

    CalendarViewPager.OnPageChangeListener pageChangeListener = new CalendarViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onMonthChanged(ScheduleView scheduleView, String year, String month) {
            // An empty month parses as 0; otherwise month "3" becomes "03" after padding, so
            // currentMonth turns into year-03 and selectedDate into year-03-01.
            String monthFormat = StringUtil.padTwoDigits(Integer.parseInt(TextUtils.isEmpty(month) ? "0" : month));
            monthTitleView.setText(year + " " + getString(R.string.year)  + " " +  monthFormat  + getString(R.string.month));
            currentMonth = year + "-" + monthFormat;
            selectedDate = year + "-" + monthFormat + "-01";
            // inside the month of today, keep today selected instead of the first day
            if (initialMonth.equals(currentMonth)) {
                selectedDate = todayDate;
            }
        }
    };

    @Override
    public void lazyLoad() {
        // The pager refresh runs between the two status changes, so the fragment reports loading
        // while the pages reload.
        setInitStatus(InitStatus.loading);
        viewPager.refresh();
        setInitStatus(InitStatus.success);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_pages, container, false);
        ButterKnife.inject(this, rootView);
        EventBus.getDefault().register(this);
        currentInstance = this;
        Date currentDate = new Date();
        monthTitleView.setText(new SimpleDateFormat("yyyy " + getString(R.string.year) + " MM").format(currentDate));
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        todayDate = selectedDate;
        // Cutting at the last '-' turns yyyy-MM-dd into yyyy-MM, the same form onMonthChanged
        // builds, so initialMonth can later be compared with currentMonth.
        currentMonth = selectedDate.substring(0, selectedDate.lastIndexOf("-"));
        initialMonth = currentMonth;
        viewPager.setOnPageChangeListener(pageChangeListener);

        // A host activity started with schedule_type 1 gets no add button; a missing extra reads
        // as 0 and leaves the button visible.
        if (getActivity().getIntent().getIntExtra("schedule_type", 0) == 1) {
            addScheduleView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The static reference is cleared only while it still points here, so tearing down an
        // older fragment does not drop a newer one.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroyView();
    }


    /**
     * Switches the pager only when the event's month differs from the one shown and the adapter
     * returns a position for it; a null position leaves the page unchanged.
     */
    public void onEventMainThread(ScheduleEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getMonth())) {
                if (!currentMonth.equals(event.getMonth())) {
                    Integer index = viewPager.getCardPagerAdapter().getPositionOfMonth(event.getMonth());
                    if (index != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            }
        }
    }

    void openAddSchedule() {
        Intent intent = new Intent(getActivity(), ScheduleAddActivity.class);
        intent.putExtra("date", selectedDate);
        // Starting through MainActivity's instance with request code 185 sends the result to that
        // activity's onActivityResult rather than to this fragment.
        MainActivity.getInstance().startActivityForResult(intent, 185);
    }


}

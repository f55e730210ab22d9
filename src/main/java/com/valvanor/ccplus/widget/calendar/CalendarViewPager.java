package com.valvanor.ccplus.widget.calendar;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month calendar, one ScheduleView page per month, reaching ten years back and forward from the
 * month it was last refreshed in. Turning to a page reports the page and its year and month.
 */
public class CalendarViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        /** month is 1-based ("3" for March); scheduleView is null until the page is built. */
        void onMonthChanged(ScheduleView scheduleView, String year, String month);
    }

    private static final int MONTHS_AROUND = 120;

    private CardPagerAdapter adapter;
    private OnPageChangeListener listener;

    public CalendarViewPager(Context context) {
        this(context, null);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPage(position);
            }
        });
        refresh();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public CardPagerAdapter getCardPagerAdapter() {
        return adapter;
    }

    /**
     * Rebuilds the months around today's month and shows today's month. A new adapter starts at
     * page 0, so turning to the middle page reports it to the listener.
     */
    public void refresh() {
        adapter = new CardPagerAdapter();
        setAdapter(adapter);
        setCurrentItem(MONTHS_AROUND, false);
    }

    private void notifyPage(int position) {
        if (listener == null) return;
        listener.onPageSelected(position);
        Calendar month = adapter.getMonth(position);
        listener.onMonthChanged(adapter.pages.get(position), String.valueOf(month.get(Calendar.YEAR)),
                String.valueOf(month.get(Calendar.MONTH) + 1));
    }

    public static class CardPagerAdapter extends PagerAdapter {

        /** First day of the month in the middle page. */
        private final Calendar base = Calendar.getInstance();
        private final SparseArray<ScheduleView> pages = new SparseArray<ScheduleView>();

        CardPagerAdapter() {
            base.set(Calendar.DAY_OF_MONTH, 1);
        }

        Calendar getMonth(int position) {
            Calendar month = (Calendar) base.clone();
            month.add(Calendar.MONTH, position - MONTHS_AROUND);
            return month;
        }

        /** The page of a "yyyy-MM" month, or null for a month outside the range or not in that form. */
        public Integer getPositionOfMonth(String yyyyMM) {
            Calendar month = Calendar.getInstance();
            try {
                month.setTime(new SimpleDateFormat("yyyy-MM").parse(yyyyMM));
            } catch (ParseException e) {
                return null;
            }
            int position = MONTHS_AROUND + (month.get(Calendar.YEAR) - base.get(Calendar.YEAR)) * 12
                    + month.get(Calendar.MONTH) - base.get(Calendar.MONTH);
            return position >= 0 && position < getCount() ? Integer.valueOf(position) : null;
        }

        @Override
        public int getCount() {
            return MONTHS_AROUND * 2 + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar month = getMonth(position);
            ScheduleView page = new ScheduleView(container.getContext());
            page.setMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Draws one month as a 7 by 7 grid: row 0 holds the weekday labels and rows 1 to 6 the days,
 * placed by firstColumn and dayCount from setMonth. onDraw and onTouchEvent use the same cell
 * size, width and height divided by seven, so a tap maps back to the day drawn under it. The
 * selected date is one static string for every instance; a tap sets it, hands it to the schedule
 * fragment when one exists, and redraws the sibling pages.
 */
package com.valvanor.ccplus.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.fragment.ScheduleFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * One month of the schedule calendar: a row of weekday names over six week rows. Today has a
 * filled circle and the tapped day a ring; tapping a day also makes it the schedule screen's
 * selected date ("yyyy-MM-dd").
 */
public class ScheduleView extends View {

    /**
     * Ordered to match firstColumn, where Sunday is column 0.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /** Shared by all month pages, so only one day shows the ring. */
    private static String selectedDate;

    private int year;
    private int month;
    /**
     * Column of day 1, from 0 to 6. dayCount is 28 to 31; both stay 0 until setMonth runs, so only
     * the weekday row is drawn before then.
     */
    private int firstColumn;
    private int dayCount;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        markPaint.setColor(getResources().getColor(R.color.topbar_1));
        markPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
    }

    /** month is 0-based, as in Calendar. */
    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only year, month and day 1 are set.
        c.clear();
        c.set(year, month, 1);
        // Calendar.SUNDAY is 1, so a month that starts on a Wednesday (DAY_OF_WEEK 4) gets
        // firstColumn 3.
        firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        invalidate();
    }

    private String dateOf(int day) {
        // Locale.US keeps the digits ASCII so this compares equal to today and to selectedDate;
        // month + 1 turns the 0-based month into 01 to 12.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 7f;
        float radius = Math.min(cellW, cellH) * 0.4f;
        // ascent is negative, so subtracting this half-sum from a centre y moves the baseline down
        // and centres the text vertically.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        Calendar now = Calendar.getInstance();
        String today = String.format(Locale.US, "%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));

        textPaint.setColor(getResources().getColor(R.color.cc_sub_title));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellW * (i + 0.5f), cellH / 2 - textOffset, textPaint);
        }
        for (int day = 1; day <= dayCount; day++) {
            // With firstColumn 3, day 1 lands in cell 3 (column 3, y at 1.5 cells) and day 31 in
            // cell 33 (column 5, y at 5.5 cells); the extra row in cy skips the weekday labels.
            int cell = firstColumn + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = cellH * (cell / 7 + 1.5f);
            String date = dateOf(day);
            boolean isToday = date.equals(today);
            // When today is also the selected date, only the filled circle is drawn.
            if (isToday) {
                markPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius, markPaint);
            } else if (date.equals(selectedDate)) {
                markPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            textPaint.setColor(isToday ? Color.WHITE : getResources().getColor(R.color.cc_title));
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming DOWN is what lets the view receive the UP that follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        int column = (int) (event.getX() / (getWidth() / 7f));
        // Subtracting 1 removes the weekday row, so a tap on it gives row -1 and changes nothing.
        int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
        // With firstColumn 3, a tap in week row 1, column 0 gives 7 + 0 - 3 + 1 = 5. Blank cells
        // fall outside 1..dayCount and are ignored, though the tap is still consumed.
        int day = row * 7 + column - firstColumn + 1;
        if (row >= 0 && column < 7 && day >= 1 && day <= dayCount) {
            selectedDate = dateOf(day);
            if (ScheduleFragment.getInstance() != null) {
                ScheduleFragment.getInstance().setSelectedDate(selectedDate);
            }
            // The other month pages may show the old ring.
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                for (int i = 0; i < parent.getChildCount(); i++) parent.getChildAt(i).invalidate();
            } else {
                // Without a ViewGroup parent only this page is redrawn.
                invalidate();
            }
        }
        return true;
    }
}

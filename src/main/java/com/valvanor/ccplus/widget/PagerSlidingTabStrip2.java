/*
 * Builds its tabs once in setViewPager from the pager's adapter, then follows the pager through
 * one page listener: onPageScrolled stores the page and fraction for onDraw and scrolls the row,
 * and onPageSelected recolours the titles. The underline (currentPosition, currentOffset) and the
 * coloured title (selectedPosition) track separate state, so mid-swipe the underline can sit
 * between tabs while one title stays coloured. A changed adapter shows only after setViewPager
 * runs again.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page titled with the adapter's page title, an underline
 * that slides with the pager, and the selected tab's text in the selected colour. Tapping a tab
 * turns to its page. Tabs share the width; when they do not fit, the row scrolls.
 */
public class PagerSlidingTabStrip2 extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int selectedPosition = 0;
    private int textColorNormal = 0xFF888888;
    private int textColorSelected = 0xFF333333;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Kept for onDraw: position is the page at the left of the swipe, and positionOffset
            // is the fraction, from 0 up to below 1, towards the next one.
            currentPosition = position;
            currentOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the moving point sits a third in from the left edge; e.g. tab left
                // 300, width 120, offset 0.5 and strip width 720 give 300 + 60 - 240 = 120.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabColors();
        }
    };

    public PagerSlidingTabStrip2(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs need less, so the weighted
        // tabs spread across it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default, and the underline is
        // drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(textColorSelected);
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        updateTabColors();
    }

    /** Also the colour of the underline. */
    public void setTextColorSelected(int color) {
        textColorSelected = color;
        indicatorPaint.setColor(color);
        updateTabColors();
        invalidate();
    }

    /** The pager must already have its adapter; the tabs are built from it now. */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) this.pager.removeOnPageChangeListener(pageListener);
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // Throws a NullPointerException here if the pager has no adapter yet.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip2.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts in step with the pager's current page, with the underline resting fully on it.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentOffset = 0f;
        updateTabColors();
        invalidate();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? textColorSelected : textColorNormal);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // With no tabs yet, or a position past the last tab, nothing is drawn.
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Between pages both edges move towards the next tab; e.g. tab 0 spans 0-100, tab 1 spans
        // 100-220, and offset 0.25 gives 25 to 130. On the last tab there is no next tab, so the
        // underline stays put.
        if (currentOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}

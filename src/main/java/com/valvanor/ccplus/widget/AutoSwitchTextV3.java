/*
 * Cycles a list of strings through a TextSwitcher on a main-thread Handler. setTextList fills
 * texts and resets index, and startAutoSwitch queues the single switchTask, which advances index
 * and requeues itself. The running flag records whether switching was asked for, so detaching only
 * pauses it and reattaching resumes it, while stopAutoSwitch ends it until the next start.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line news ticker: shows the texts of setTextList one after another, each new line sliding
 * up over the old one every few seconds while auto switching runs.
 */
public class AutoSwitchTextV3 extends TextSwitcher {

    private static final long SWITCH_INTERVAL = 3000L;

    private final List<String> texts = new ArrayList<String>();
    private int index = 0;
    private boolean running = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself even with zero or one text, so the loop runs until removed; with three texts
     * index goes 0, 1, 2, then (2 + 1) % 3 = 0.
     */
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (texts.size() > 1) {
                index = (index + 1) % texts.size();
                setText(texts.get(index));
            }
            handler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public AutoSwitchTextV3(Context context) {
        this(context, null);
    }

    public AutoSwitchTextV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called for each of the switcher's two TextViews, so both cut long lines with an
        // ellipsis.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                return tv;
            }
        });
        // The new line enters from one own height below while the old one leaves one height
        // upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    /**
     * Replaces the texts, shows the first one at once without animation and starts switching;
     * the host stops and restarts it as it pauses and resumes.
     */
    public void setTextList(List<String> list) {
        texts.clear();
        if (list != null) texts.addAll(list);
        index = 0;
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
        startAutoSwitch();
    }

    public void startAutoSwitch() {
        running = true;
        // Removing first keeps one switchTask queued, so repeated calls restart the wait instead
        // of doubling the speed.
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, SWITCH_INTERVAL);
    }

    public void stopAutoSwitch() {
        running = false;
        handler.removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) startAutoSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued task goes; running stays set, so onAttachedToWindow restarts switching.
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}

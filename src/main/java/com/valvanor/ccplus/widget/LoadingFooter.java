package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * Footer row of a paged ListView. Its state tells the list whether a next page may be requested:
 * Idle shows nothing, Loading a spinner, TheEnd "no more" and None "no data".
 */
public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading, None
    }

    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Idle;

    /** A state waiting for its delay; a state set in the meantime cancels it. */
    private Runnable pending;

    public LoadingFooter(Activity activity) {
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(activity);
        textView.setPadding(pad / 2, 0, 0, 0);
        view.addView(progressBar);
        view.addView(textView);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        cancelPending();
        this.state = state;
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        switch (state) {
            case Loading:
                textView.setText(R.string.loading);
                break;
            case TheEnd:
                textView.setText(R.string.xlistview_no_more_tip);
                break;
            case None:
                textView.setText(R.string.prompt_loading_nodata);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the state after delayMs. Until then the old state stays, so a list that checks
     * getState starts no new request in the meantime.
     */
    public void setState(final State state, long delayMs) {
        cancelPending();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                setState(state);
            }
        };
        view.postDelayed(pending, delayMs);
    }

    private void cancelPending() {
        if (pending != null) {
            view.removeCallbacks(pending);
            pending = null;
        }
    }
}

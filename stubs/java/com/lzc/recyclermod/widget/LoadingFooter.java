// Stand-in for the recyclermod library (com.lzc.recyclermod.widget), which no package registry
// serves: the footer at the end of a paged list, showing that the next page is loading, that
// there is nothing more, or that loading failed (a tap then retries); nothing in Normal.
package com.lzc.recyclermod.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Normal;
    private Runnable pendingState;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(State.Normal);
    }

    public State getState() {
        return state;
    }

    /** Shows the state at once; a state still waiting from setState(State, long) is dropped. */
    public void setState(State state) {
        if (pendingState != null) {
            removeCallbacks(pendingState);
            pendingState = null;
        }
        show(state);
    }

    /** Shows the state after the delay, unless another state is set before then. */
    public void setState(final State state, long delayMillis) {
        setState(this.state);
        pendingState = new Runnable() {
            @Override
            public void run() {
                pendingState = null;
                show(state);
            }
        };
        postDelayed(pendingState, delayMillis);
    }

    private void show(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        switch (state) {
            case Loading:
                textView.setText("正在加载...");
                break;
            case TheEnd:
                textView.setText("没有更多了");
                break;
            case NetWorkError:
                textView.setText("网络不给力，点击重试");
                break;
            default:
                textView.setText(null);
                break;
        }
    }
}

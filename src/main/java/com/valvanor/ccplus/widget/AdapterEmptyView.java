/*
 * Shows the empty or loading state of a list or adapter: an inflated layout holding a progress bar
 * and a message line. Each show* method sets the message, shows the spinner only while loading,
 * and records a State that callers can read back with getState(). None of the show* methods change
 * the view's own visibility, so callers pair them with show() and hide().
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * Its children come from R.layout.common_empty_view, which is inflated into this LinearLayout
 * itself.
 */
public class AdapterEmptyView extends LinearLayout {

    /**
     * Visible only in the loading state; every other show* method sets it to GONE.
     */
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Starts as normal, the same value showLoading() records, so normal covers both "not yet used"
     * and "loading".
     */
    private State state = State.normal;

    /**
     * The state last chosen by a show* method; the view itself never acts on it.
     */
    public enum State{
        noData, error, netError, normal;
    }

    public AdapterEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public AdapterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view; the two
     * lookups below only work after that.
     */
    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_empty_view, this, true);
        progressBar = (ProgressBar) findViewById(R.id.empty_progress_bar);
        emptyText = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * Takes the text as given rather than a string resource, but records the same error state as
     * showLoadingError().
     */
    public void showErrorMessage(String msg) {

        progressBar.setVisibility(GONE);
        emptyText.setText(msg);
        setState(State.error);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showNoDataMessage(String msg) {
        progressBar.setVisibility(GONE);
        emptyText.setText(msg);
        setState(State.noData);
    }

    /**
     * Hides the spinner, shows the loading-error string and records error.
     */
    public void showLoadingError() {

        progressBar.setVisibility(GONE);
        emptyText.setText(R.string.prompt_loading_error);
        setState(State.error);
    }

    public void showNoData() {
        progressBar.setVisibility(GONE);
        emptyText.setText(R.string.prompt_loading_nodata);
        setState(State.noData);
    }

    /**
     * Network failures get their own state, netError, so callers can tell them apart from error.
     */
    public void showNetError() {
        progressBar.setVisibility(GONE);
        emptyText.setText(R.string.get_failed_please_check);
        setState(State.netError);
    }

    /**
     * Shows the spinner with the loading text and records normal; it does not make the view
     * visible.
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        emptyText.setText(R.string.loading);
        setState(State.normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}

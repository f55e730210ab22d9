/*
 * Binds the feedback screen's views and click handlers onto a FeedbackActivity instance and clears
 * them again. inject looks up each required view in the source by id, casts it to the field's type
 * and assigns it. It then attaches debouncing click listeners that forward to the activity's
 * clicks or submit method. reset nulls the eight view fields and leaves the listeners on the
 * views.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a missing id fails here instead of leaving a null
     * field; the quoted string only names the binding in that failure message. The single view
     * variable is reused for each lookup, so each listener must be attached before the next
     * assignment overwrites it.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");
        view = finder.findRequiredView(source, R.id.advice_cc_et, "field 'contentEt'");
        target.contentEditText = (BanEmojiEditText) finder.castView(view, R.id.advice_cc_et, "field 'contentEt'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mImageGv'");
        target.imageGridView = (ShareGridView) finder.castView(view, R.id.icon, "field 'mImageGv'");
        view = finder.findRequiredView(source, R.id.cc_feedback_park, "field 'mParkTv'");
        target.parkTextView = (TextView) finder.castView(view, R.id.cc_feedback_park, "field 'mParkTv'");
        view = finder.findRequiredView(source, R.id.cc_feedback_type, "field 'mTypeTv'");
        target.typeTextView = (TextView) finder.castView(view, R.id.cc_feedback_type, "field 'mTypeTv'");
        view = finder.findRequiredView(source, R.id.feedback_release_et_restcount, "field 'mRestCountTv'");
        target.restCountTextView = (TextView) finder.castView(view, R.id.feedback_release_et_restcount, "field 'mRestCountTv'");
        view = finder.findRequiredView(source, R.id.cc_feedback_tel, "field 'mTelEditText'");
        target.telEditText = (BanEmojiEditText) finder.castView(view, R.id.cc_feedback_tel, "field 'mTelEditText'");
        view = finder.findRequiredView(source, R.id.cc_feedback_tel_wrapper, "field 'mTelWrapper'");
        target.telWrapper = (LinearLayout) finder.castView(view, R.id.cc_feedback_tel_wrapper, "field 'mTelWrapper'");
        // The park wrapper, the type wrapper and the mine entry all route to the same clicks
        // method, which tells them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.cc_feedback_park_wrapper, "method 'clicks'");
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap reaches the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.clicks(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cc_feedback_type_wrapper, "method 'clicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.clicks(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cc_feedback_mine, "method 'clicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.clicks(v);
            }
        });
        // The title bar's right-hand view triggers submit, which takes no arguments, so the
        // clicked view is not passed on as it is for the other handlers.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.submit();
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listeners set in inject still reference the
     * target until the views themselves are dropped.
     */
    @Override public void reset(T target) {
        target.titleBar = null;
        target.contentEditText = null;
        target.imageGridView = null;
        target.parkTextView = null;
        target.typeTextView = null;
        target.restCountTextView = null;
        target.telEditText = null;
        target.telWrapper = null;
    }
}

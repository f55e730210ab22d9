/*
 * Binds the about screen's views for ButterKnife. inject looks up two required text views and
 * stores them on the activity. It then gives five wrapper views a debouncing click listener, and
 * each of these listeners forwards to onViewClick, which branches on the clicked view's id. reset
 * clears only the two stored text views.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class AboutCcActivity$$ViewInjector<T extends AboutCcActivity>
		implements ButterKnife.Injector<T> {
	/**
	 * findRequiredView throws if an id is missing from the inflated layout, so the layout must
	 * contain all seven ids. The quoted strings are only descriptions that appear in that error
	 * message.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.app_version_tv, "field 'mVersionTv'");
		target.versionTv = finder.castView(view, R.id.app_version_tv, "field 'mVersionTv'");
		view = finder.findRequiredView(source, R.id.smarti_update_tv, "field 'mUpdateTv'");
		target.updateTv = finder.castView(view, R.id.smarti_update_tv, "field 'mUpdateTv'");
		// All five wrappers share one handler. DebouncingOnClickListener ignores repeat clicks
		// that come in quick succession, so a fast double tap reaches onViewClick once.
		view = finder.findRequiredView(source, R.id.smarti_vote_wrapper, "method 'licks'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onViewClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.smarti_function_wrapper, "method 'licks'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onViewClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.smarti_intro_wrapper, "method 'licks'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onViewClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.smarti_update_wrapper, "method 'licks'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onViewClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.smarti_qrcode_wrapper, "method 'licks'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onViewClick(v);
			}
		});
	}

	/**
	 * Only the field references are cleared. The click listeners set in inject stay on their
	 * views.
	 */
	@Override public void reset(T target) {
		target.versionTv = null;
		target.updateTv = null;
	}
}

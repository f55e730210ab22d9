/*
 * Binds InputActivity's title bar and edit text. It routes taps on the toolbar's right view,
 * through a debouncing listener, to onSubmitClick. reset clears the two stored fields.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class InputActivity$$ViewInjector<T extends InputActivity>
		implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
		target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
		view = finder.findRequiredView(source, R.id.username_et, "field 'mUserEt'");
		target.inputEt = finder.castView(view, R.id.username_et, "field 'mUserEt'");
		// The right view gets its listener here. InputActivity.onCreate only changes its text,
		// colour and enabled state.
		view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.onSubmitClick(v);
			}
		});
	}

	@Override public void reset(T target) {
		target.titleBar = null;
		target.inputEt = null;
	}
}

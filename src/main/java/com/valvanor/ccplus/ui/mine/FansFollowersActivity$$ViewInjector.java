/*
 * Stores the title bar used by FansFollowersActivity on bind and clears it on reset.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class FansFollowersActivity$$ViewInjector<T extends FansFollowersActivity>
		implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
		target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
	}

	@Override public void reset(T target) {
		target.titleBar = null;
	}
}

/*
 * Binds the QR screen for ButterKnife. It stores the square image view and the progress bar, wires
 * the back button to quit, and wires the share button to showShareDialog. reset clears both stored
 * fields.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.R;

public class CcpQrActivity$$ViewInjector<T extends CcpQrActivity>
		implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.cc_qrview_iv, "field 'mQrcodeIv'");
		target.qrImageView = finder.castView(view, R.id.cc_qrview_iv, "field 'mQrcodeIv'");
		view = finder.findRequiredView(source, R.id.cc_my_qr_pb, "field 'progressBar'");
		target.progressBar = finder.castView(view, R.id.cc_my_qr_pb, "field 'progressBar'");
		// Both listeners debounce, so a fast double tap on back or share fires once.
		view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.quit();
			}
		});
		view = finder.findRequiredView(source, R.id.share_cc_btn, "method 'share'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View v) {
				target.showShareDialog();
			}
		});
	}

	/**
	 * The click listeners set in inject are left on the views.
	 */
	@Override public void reset(T target) {
		target.qrImageView = null;
		target.progressBar = null;
	}
}

/*
 * Shows a QR code for the download page and lets the user share it. onCreate binds views and calls
 * loadQrCode. That method renders the code with a logo on the shared thread pool and posts the
 * bitmap to handler. handler hides the progress bar and either shows the bitmap or shows a toast.
 * The share dialog is built on first use and reused after that.
 */
package com.valvanor.ccplus.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.QrCodeUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.ShareDialog;

public class CcpQrActivity extends BaseActivity {

	SquareView qrImageView;
	ProgressBar progressBar;

	private ShareDialog shareDialog;

	/**
	 * Bound to the main looper, so view updates from the worker's message run on the UI thread. A
	 * null msg.obj is reported with a failure toast.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			if (msg.obj != null) {
				qrImageView.setImageBitmap((Bitmap) msg.obj);
			} else {
				ToastUtil.showShortToast("获取二维码失败");
			}
		}
	};

	public void loadQrCode() {
		String url = "http://app-download.example/download.html";
		// A drawable that is already set skips the work, so repeat calls don't render the code
		// again.
		if (!TextUtils.isEmpty(url) && (qrImageView.getDrawable() == null)) {
			progressBar.setVisibility(View.VISIBLE);
			CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
				@Override public void run() {
					Message msg = handler.obtainMessage();
					// The size 500 is passed to both createQrCode and addLogo and should stay
					// the same in both calls.
					Bitmap bitmap = QrCodeUtil.createQrCode(
							"http://app-download.example/download.html", 500);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel for the decoded logo instead of four.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_cc, options);

					QrCodeUtil.addLogo(bitmap,iconBitmap, 500);
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			});
		}
	}

	void quit() {
		finish();
	}

	void showShareDialog() {
		// Built once and kept in the field, so later taps show the same dialog.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
			shareDialog.setShareUrl("http://app-download.example/download.html");
			shareDialog.setShareTitle("示例园区+ APP下载");
			shareDialog.setShareContent("智慧，让园区生活更美好！");
		}
		shareDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccp_qr);
		ButterKnife.inject(this);

		loadQrCode();

	}

}

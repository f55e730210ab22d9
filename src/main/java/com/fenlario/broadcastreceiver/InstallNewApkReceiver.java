/*
 * Handles a broadcast that reports the end of an app update download. The downloaded File arrives
 * as the "file" extra. When it is present, a completion toast is shown and the APK is installed;
 * otherwise a failure toast is shown.
 */
package com.fenlario.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;

public class InstallNewApkReceiver extends BroadcastReceiver {

	/**
	 * Overwritten on every broadcast, so it holds the file from the latest call (null when that
	 * download failed).
	 */
	File downloadedFile;
	Context lastContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		lastContext = context;
		// A missing or non-File extra gives null here, which routes to the failure toast.
		downloadedFile = (File) intent.getSerializableExtra("file");
		if (downloadedFile != null) {
			ToastUtil.showToast(context, "新版本下载完成", Toast.LENGTH_SHORT);
			FileUtil.installApk(context, downloadedFile);
		} else {
			ToastUtil.showToast(context, "新版本下载失败", Toast.LENGTH_SHORT);
		}
	}
}

package com.fenlario.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileUtil;

import java.io.File;

public class InstallNewApkReceiver extends BroadcastReceiver {

	File downloadedFile;
	Context lastContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		lastContext = context;
		downloadedFile = (File) intent.getSerializableExtra("file");
		if (downloadedFile != null) {
			CustomToast.show(context, "新版本下载完成");
			FileUtil.installApk(context, downloadedFile);
		} else {
			CustomToast.show(context, "新版本下载失败");
		}
	}
}

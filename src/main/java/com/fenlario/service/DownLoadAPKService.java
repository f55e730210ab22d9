/*
 * Downloads an APK from the URL in the start intent on the application's shared thread pool and
 * saves it as updata.apk in the root of external storage. It then announces the result with a
 * broadcast. onStartCommand hands the URL to a pooled task that calls the static downloadApk. On
 * return the task broadcasts with the file as the "file" extra; on an exception it broadcasts the
 * same action with no extra. It stops the service in both cases. downloadApk does no work and
 * returns null when external storage is not mounted, so a non-failure broadcast can still carry a
 * null file.
 */
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPKService extends Service {

	String url;

	File downloadedFile = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so clients can reach this service only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String taskUrl = intent.getStringExtra("url");
			url = taskUrl;
			CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						downloadedFile = downloadApk(taskUrl);
						Intent intentService = new Intent("com.tarena.installapk.receiver.action");
						intentService.putExtra("file", downloadedFile);
						sendBroadcast(intentService);
						stopSelf();
					} catch (Exception e) {
						e.printStackTrace();
						// A failure sends the same action without the "file" extra, so receivers
						// tell it apart by the missing extra.
						sendBroadcast(new Intent("com.tarena.installapk.receiver.action"));
						stopSelf();
					}

				}
			});
		}

		// START_REDELIVER_INTENT makes the system start the service again with the same intent,
		// and so the same URL, if the process is killed before the service stops itself.
		return START_REDELIVER_INTENT;
	}

	public static File downloadApk(final String urlStr) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final URL url = new URL(urlStr);
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// 5 * 1000 gives a 5000 ms limit for opening the connection only.
			connection.setConnectTimeout(5 * 1000);
			// 取得inputStream，并进行读取
			InputStream input = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				input = connection.getInputStream();

				File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(input);

				byte[] buffer = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns -1 at end of stream; only len
				// bytes are written because the last chunk is usually short.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				bis.close();
				input.close();

				return file;
			} finally {
				FileUtil.closeQuietly(fos);
				FileUtil.closeQuietly(bis);
				FileUtil.closeQuietly(input);
				connection.disconnect();
			}
		}

		return null;
	}

}

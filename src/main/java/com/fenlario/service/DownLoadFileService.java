/*
 * Downloads one file to a caller-chosen folder on a background thread and reports byte-level
 * progress to a bound client. onStartCommand must run first: it takes the URL, folder and file
 * name from the intent and deletes any earlier file at the target path. A bound client then calls
 * start on the binder. start has the app thread pool spawn a dedicated thread running
 * downloadTask, and cancel raises the shared finished flag that the copy loop checks. The
 * downloading flag, which is cleared in downloadTask's finally, works with the thread-liveness
 * check to refuse a second start while one is running.
 */
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFileService extends Service {
	private DownloadAttachBinder binder;

	private DownloadFileServiceUtil.ICallbackResult callback;

	private boolean finished;

	private int progress;

	private Thread downloadThread;

	/**
	 * volatile so the false written by the download thread is seen by whichever thread next calls
	 * start.
	 */
	private volatile boolean downloading = false;

	private String fileName;

	private String downloadUrl;

	private String savePath;

	private String fullPath;

	private int lastReportedProgress = 0;

	private Runnable downloadTask = new Runnable() {

		@Override
		public void run() {
			int currentByte = 0;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.connect();
				int fileLenght = http.getContentLength();
				is = http.getInputStream();
				File downloadFolder = new File(savePath);
				if (!downloadFolder.exists()) {
					downloadFolder.mkdirs();
				}
				String saveFileName = fullPath;
				File file = new File(saveFileName);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				boolean completed = false;
				do {
					len = is.read(buffer);
					// read returns -1 at end of stream; Math.max keeps that -1 out of the byte
					// count.
					currentByte += Math.max(len, 0);
					// Gives the percent of Content-Length: 512000 of 1024000 bytes gives 50. Float
					// division avoids integer division truncating every partial result to 0.
					progress = (int) (((float) currentByte / (float) fileLenght) * 100);
					// Reports only when the percent rises by at least one, so there is at most one
					// callback per percent rather than one per 1 KB chunk.
					if (progress >= (lastReportedProgress + 1)) {
						lastReportedProgress = progress;
						if (callback != null) {
							callback.onProgress(progress, currentByte, fileLenght);
						}
					}
					if (len > 0) {
						fos.write(buffer, 0, len);
					} else {
						finished = true;
						completed = true;
						break;
					}
				} while (!finished);
				fos.close();
				is.close();

				// A completed run reports a final progress of 0 with the total byte count. If the
				// loop ended because cancel set finished, completed stays false and the partial
				// file is deleted.
				if (completed && callback != null) {
					callback.onProgress(0, currentByte, fileLenght);
				} else if (!completed) {
					file.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtil.closeQuietly(fos);
				FileUtil.closeQuietly(is);
				downloading = false;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void startDownload() {
		finished = false;
		startThread();
	}

	private void startThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	public class DownloadAttachBinder extends Binder {
		public synchronized void start() {
			// The flag is raised here at once, before the pooled task creates the thread, so a
			// second call in that gap is refused even though the thread is still null.
			if (!downloading && (downloadThread == null || !downloadThread.isAlive())) {
				downloading = true;
				progress = 0;
				lastReportedProgress = 0;
				CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						startDownload();
					}
				});
			}
		}

		public void setCallback(DownloadFileServiceUtil.ICallbackResult callback) {
			DownLoadFileService.this.callback = callback;
		}

		public void cancel() {
			// Only raises the flag; the loop notices it after its current read and write, then
			// deletes the partial file.
			finished = true;
		}

		public boolean isFinished() {
			return finished;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadAttachBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			fileName = intent.getStringExtra("filename");
			downloadUrl = intent.getStringExtra("downloadurl");
			savePath = intent.getStringExtra("sdcardSavePath");
			// No separator is inserted, so savePath must end with one for the file to land inside
			// the folder that downloadTask creates.
			fullPath = savePath + fileName;
			File file = new File(fullPath);
			if (file.exists()) {
				file.delete();
			}
		}
		return START_REDELIVER_INTENT;
	}
}

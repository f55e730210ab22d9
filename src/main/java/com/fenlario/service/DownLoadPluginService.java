/*
 * Downloads a fixed plugin APK from HttpParameters.PLUGIN_DOWNLOAD_URL into the download cache
 * directory and shows its progress in notification 0. When the copy ends it launches installation.
 * A bound client calls start on the binder, which shows the ongoing notification and has the app
 * thread pool spawn a dedicated thread running downloadTask. That thread never touches
 * notifications itself; it posts messages to a main-thread Handler. There, what 1 updates the
 * progress notification, 0 cancels it and installs, and 2 cancels it after an error. The
 * application-wide download flag is set while progress arrives and is cleared on finish, on error
 * and in onDestroy.
 */
package com.fenlario.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadPluginService extends Service {

    private static final String downloadDir = CacheUtil.DOWNLOAD_DIR;

    /**
     * The target path is fixed, so each download overwrites the previous file, and installApk
     * reads this same path.
     */
    private static final String apkFile = downloadDir + "cn.wps.moffice_eng.1385041328502.apk";

    private DownloadBinder binder;

    private PluginInstallActivity.ICallbackResult callback;

    private boolean finished;

    private boolean completed = false;

    private int progress;

    private NotificationManager notificationManager;

    private Thread downloadThread;

    private CCApplicationDelegate app;

    /**
     * Holds the service itself so the handler can build intents with it.
     */
    private Context context = this;

    public class DownloadBinder extends Binder {
        /**
         * Resets the progress counters before the new thread reads them, and posts the
         * notification on the caller's thread before the work is queued.
         */
        public void start() {
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                lastReportedProgress = 0;
                showNotification();
                CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        startDownload();
                    }
                });
            }
        }

        public void setCallback(PluginInstallActivity.ICallbackResult callback) {
            DownLoadPluginService.this.callback = callback;
        }

        public boolean isFinished() {
            return finished;
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread constructing the
     * service, the main thread, so all notification and install work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent when the read loop reaches end of stream: clears the busy flag, removes the
                // progress notification and hands the APK to the installer.
                case 0:
                    app.setDownload(false);
                    notificationManager.cancel(0);
                    installApk();
                    break;
                case 1:
                    // arg1 carries the integer percent computed in downloadTask.
                    int rate = msg.arg1;
                    app.setDownload(true);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DownLoadPluginService.this);
                    long when = System.currentTimeMillis();
                    builder.setSmallIcon(R.mipmap.ic_cc_notification).setDefaults(Notification.DEFAULT_ALL).setTicker("开始下载")
                            .setWhen(when).setOnlyAlertOnce(true);

                    // Below 100, the custom layout shows the percent text and a determinate bar
                    // out of 100. At 100, it switches to a titled notification that opens
                    // PluginInstallActivity with completed=yes, and the service stops itself.
                    if (rate < 100) {
                        // 改变 notification 显示, 进度条
                        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
                        contentView.setTextViewText(R.id.tv_progress, rate + "%");
                        contentView.setProgressBar(R.id.progressbar, 100, rate, false);
                        builder.setContent(contentView);
                    } else {
                        Intent intent = new Intent(context, PluginInstallActivity.class);
                        intent.putExtra("completed", "yes");
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentTitle("下载完成").setContentText("文件已下载完毕");
                        builder.setContentIntent(contentIntent).setAutoCancel(true);
                        completed = true;
                        // Stopping does not remove the queued end-of-stream message, which still
                        // reaches case 0 to cancel the notification and install.
                        stopSelf();
                    }
                    // Reuses id 0 from showNotification, so each update replaces the ongoing
                    // notification instead of adding one.
                    notificationManager.notify(0, builder.build());
                    break;
                case 2:
                    // Follows any URL or I/O error and only clears the flag and the notification;
                    // whatever part of the file was written stays on disk.
                    app.setDownload(false);
                    notificationManager.cancel(0);
                    break;
                default:
                    break;
            }
        }
    };

    private int lastReportedProgress = 0;

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            int currentByte = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                URL url = new URL(HttpParameters.PLUGIN_DOWNLOAD_URL);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                http.connect();
                int fileLenght = http.getContentLength();
                is = http.getInputStream();
                File downloadFolder = new File(downloadDir);
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdirs();
                }
                String saveFileName = apkFile;
                File file = new File(saveFileName);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                do {
                    len = is.read(buffer);
                    currentByte += Math.max(len, 0);
                    progress = (int) (((float) currentByte / (float) fileLenght) * 100);
                    // A message is obtained for every chunk but sent only when the percent rises
                    // by at least one. A 2,000,000-byte file is read in about 1950 chunks but
                    // sends about 100 updates.
                    Message mes = handler.obtainMessage();
                    mes.what = 1;
                    mes.arg1 = progress;
                    if (progress >= (lastReportedProgress + 1)) {
                        handler.sendMessage(mes);
                        lastReportedProgress = progress;
                        if (callback != null) {
                            // The bound client receives the same throttled percent, but only if it
                            // has set a callback.
                            callback.onProgress(progress);
                        }
                    }
                    // Any non-positive read is taken as end of stream and queues message 0, which
                    // triggers installation.
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    } else {
                        handler.sendEmptyMessage(0);
                        finished = true;
                        break;
                    }
                } while (!finished);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } finally {
                FileUtil.closeQuietly(fos);
                FileUtil.closeQuietly(is);
            }
        }
    };

    private void startDownload() {
        // Clears the flag left by an earlier run; otherwise the new loop would exit after its
        // first chunk.
        finished = false;
        startThread();
    }

    private void showNotification() {
        long when = System.currentTimeMillis();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, "正在下载...");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // setOngoing stops the user from swiping the notification away while downloading.
        // setOnlyAlertOnce limits the DEFAULT_ALL sound and vibration to the first post of id 0.
        builder.setSmallIcon(R.mipmap.ic_cc_notification).setDefaults(Notification.DEFAULT_ALL).setContent(contentView)
                .setOngoing(true).setTicker("开始下载").setWhen(when).setOnlyAlertOnce(true);

        Intent intent = new Intent(this, PluginInstallActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent).setAutoCancel(true);
        notificationManager.notify(0, builder.build());
    }

    private void startThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    private void installApk() {
        File file = new File(apkFile);
        FileUtil.installApk(context, file);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        // Must exist before start runs showNotification; the binder is only handed out after
        // onCreate, which keeps that order.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        app = CCApplicationDelegate.getInstance();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global download flag even when the service stops before a completion or error
        // message is handled.
        app.setDownload(false);
    }

}

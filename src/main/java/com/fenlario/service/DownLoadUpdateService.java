/*
 * Downloads an app update APK, named by the start intent, into the download cache directory and
 * mirrors its progress in notification 0. When the copy ends it starts installation. Only
 * startService drives it. onStartCommand stores the URL, file name and version and builds apkPath.
 * If no download thread is alive, it resets the counters, shows the notification and starts a
 * thread running downloadTask. The worker posts messages to a main-thread Handler: what 1 updates
 * the shared RemoteViews, 0 finishes and installs, and 2 drops the notification after an I/O
 * error, which also deletes the partial file. AppHelper.onUpdateDownloaded runs at most once per
 * run, either at 100 percent or on the end-of-stream message.
 */
package com.fenlario.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class DownLoadUpdateService extends Service {

    private static final String downloadDir = CacheUtil.DOWNLOAD_DIR;

    private String apkPath;

    private boolean finished;

    private boolean completed = false;

    private int progress;

    private NotificationManager notificationManager;

    private Thread downloadThread;

    private String fileName;

    private String url;

    private int version;

    private Context context = this;

    /**
     * Created by showNotification and reused by every progress update, so the name text set there
     * stays while the percent and bar change.
     */
    RemoteViews notificationView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // completed is already true if a 100 percent update ran. This branch therefore
                    // covers only runs whose percent never reached 100, such as those with an
                    // unknown length. installApk runs either way.
                    if (!completed) {
                        AppHelper.onUpdateDownloaded();
                        notificationManager.cancel(0);
                        stopSelf();
                    }
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DownLoadUpdateService.this);
                    long when = System.currentTimeMillis();
                    builder.setSmallIcon(R.mipmap.ic_cc_notification).setOnlyAlertOnce(true).setDefaults(Notification.DEFAULT_ALL).setTicker("开始下载")
                            .setWhen(when);

                    // Below 100, only the percent text and bar change on the kept view. At 100,
                    // the notification gets a title and can be dismissed, and the service stops
                    // itself; the queued end-of-stream message 0 is still handled afterwards.
                    if (rate < 100) {
                        // 改变 notification 显示
                        notificationView.setTextViewText(R.id.tv_progress, rate + "%");
                        // 进度条
                        notificationView.setProgressBar(R.id.progressbar, 100, rate, false);
                        builder.setContent(notificationView);
                    } else {
                        AppHelper.onUpdateDownloaded();
                        Timber.d("下载完毕!!!!!!!!!!!");
                        builder.setContentTitle("下载完成").setContentText("文件已下载完毕");
                        builder.setAutoCancel(true);
                        completed = true;
                        stopSelf();
                    }
                    // Reuses id 0 from showNotification, so this replaces the ongoing notification
                    // rather than adding another.
                    notificationManager.notify(0, builder.build());
                    break;
                case 2:
                    notificationManager.cancel(0);
                    break;
                default:
                    break;
            }
        }
    };

    private void showNotification() {
        long when = System.currentTimeMillis();
        notificationView = new RemoteViews(getPackageName(), R.layout.update_apk_notification_layout);
        notificationView.setTextViewText(R.id.name, getResources().getString(R.string.tip_download_version));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_cc_notification).setDefaults(Notification.DEFAULT_ALL).setContent(notificationView)
                .setOnlyAlertOnce(true).setOngoing(true).setTicker("开始下载").setWhen(when);
        notificationManager.notify(0, builder.build());
    }

    private int lastReportedProgress = 0;

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            int currentByte = 0;
            HttpURLConnection http = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                URL url2 = new URL(url);
                http = (HttpURLConnection) url2.openConnection();
                http.connect();
                int fileLenght = http.getContentLength();
                is = http.getInputStream();
                File downloadFolder = new File(downloadDir);
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdirs();
                }
                File file = new File(apkPath);
                Timber.d("downloadservice saveFileName---------" + apkPath);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                do {
                    len = is.read(buffer);
                    currentByte += Math.max(len, 0);
                    // getContentLength returns -1 when the server sends no length. The guard then
                    // keeps progress at 0, so no update is sent and message 0 alone finishes the
                    // run. With a length of 1024000, 256000 bytes read gives 25.
                    progress = fileLenght > 0 ? (int) (((float) currentByte / (float) fileLenght) * 100) : 0;
                    Message mes = handler.obtainMessage();
                    mes.what = 1;
                    mes.arg1 = progress;
                    if (progress >= (lastReportedProgress + 1)) {// 进度增加至少1时向handler传递消息
                        handler.sendMessage(mes);
                        lastReportedProgress = progress;
                    }
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    } else {
                        // A non-positive read ends the copy: message 0 is queued so the main
                        // thread installs, and finished stops the loop.
                        handler.sendEmptyMessage(0);
                        finished = true;
                        break;
                    }
                } while (!finished);
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
                new File(apkPath).delete();
            } finally {
                FileUtil.closeQuietly(fos);
                FileUtil.closeQuietly(is);
                // http stays null if building the URL or opening the connection throws, so the
                // disconnect is guarded.
                if (http != null) {
                    http.disconnect();
                }
            }
        }
    };

    private void startThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    private void installApk() {
        File file = new File(apkPath);
        FileUtil.installApk(context, file);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: callers start it with an intent and receive no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("downloadservice ondestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            url = intent.getStringExtra("filepath");
            fileName = intent.getStringExtra("filename");
            version = intent.getIntExtra("version", 0);
            // downloadDir and fileName are joined with no separator added, and the result is used
            // for saving, for deleting on error and for installing.
            apkPath = downloadDir + fileName;
            // A second start while a thread is alive starts no new download, but it has already
            // overwritten url, fileName and apkPath above.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                lastReportedProgress = 0;
                showNotification();
                finished = false;
                startThread();
            }
        }
        // With START_REDELIVER_INTENT the same intent is delivered again if the process dies
        // before the service stops. The download then restarts from byte 0 and overwrites the
        // file.
        return START_REDELIVER_INTENT;

    }

}

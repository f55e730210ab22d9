/*
 * Offers the document viewer plugin. The button starts DownLoadPluginService and binds to it. Once
 * connected, the screen hands the service a progress callback and then starts the download. The
 * callback moves each report to the UI thread to update the bar. onDestroy detaches the callback
 * and unbinds. When the screen is opened for a finished download and the file exists, the same
 * button installs the file instead.
 */
package com.fenlario.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.service.DownLoadPluginService;
import com.valvanor.ccplus.R;

import java.io.File;

/**
 * Offers the document viewer plugin: downloads it through DownLoadPluginService, showing the
 * progress, and installs it when done. Opened from the finished download's notification (extra
 * "completed" = "yes") it offers to install the downloaded file.
 */
public class PluginInstallActivity extends BaseActivity {

    /** Download progress in percent, reported from the download thread. */
    public interface ICallbackResult {
        /**
         * Called from the download thread, so implementations must not touch views directly.
         */
        void onProgress(int progress);
    }

    /** Where DownLoadPluginService saves the plugin. */
    private static final File PLUGIN_FILE = new File(CacheUtil.DOWNLOAD_DIR + "cn.wps.moffice_eng.1385041328502.apk");

    private TextView messageText;
    private ProgressBar progressBar;
    private TextView actionButton;
    private DownLoadPluginService.DownloadBinder binder;
    /**
     * Holds the result of bindService, so onDestroy unbinds only after a bind that succeeded.
     */
    private boolean bound;

    private final ICallbackResult callback = new ICallbackResult() {
        @Override
        public void onProgress(final int progress) {
            // Progress arrives off the UI thread, so the view updates are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    // At 100 percent only the message changes; the button stays disabled as
                    // startDownload left it.
                    if (progress >= 100) {
                        messageText.setText(R.string.plugin_downloaded);
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownLoadPluginService.DownloadBinder) service;
            // The callback is set before start() so that the first progress reports reach this
            // screen.
            binder.setCallback(callback);
            binder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the binder so that onDestroy does not touch a binder after the service has
            // gone.
            binder = null;
        }
    };

    private void startDownload() {
        // Disabled so that a second tap cannot start another download.
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(R.string.plugin_downloading);
        // Started as well as bound, so the download goes on after this screen closes; the service
        // stops itself when the download is done.
        Intent intent = new Intent(this, DownLoadPluginService.class);
        startService(intent);
        // BIND_AUTO_CREATE creates the service if startService has not done so yet.
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_install_layout);
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.plugin_install_title);
        messageText = (TextView) findViewById(R.id.plugin_message_tv);
        progressBar = (ProgressBar) findViewById(R.id.plugin_progressbar);
        actionButton = (TextView) findViewById(R.id.plugin_action_btn);

        // Both the extra and the file must be present. If the file is gone, the screen offers the
        // download again.
        final boolean completed = "yes".equals(getIntent().getStringExtra("completed")) && PLUGIN_FILE.exists();
        messageText.setText(completed ? R.string.plugin_downloaded : R.string.plugin_install_tip);
        actionButton.setText(completed ? R.string.plugin_install : R.string.plugin_download);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completed) {
                    // Closes the screen after handing the file to the installer.
                    FileUtil.installApk(PluginInstallActivity.this, PLUGIN_FILE);
                    finish();
                } else {
                    startDownload();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (binder != null) {
            // Detached so the download thread stops posting updates to the views of a destroyed
            // screen.
            binder.setCallback(null);
        }
        if (bound) {
            // Cleared first so that the connection is unbound only once.
            bound = false;
            unbindService(connection);
        }
        super.onDestroy();
    }
}

/*
 * Shows app info and handles the about screen's actions. onCreate binds views, shows the version
 * name and records the installed version code, then starts checkUpdate. checkUpdate's callback
 * stores the server's AppUpdate in latestUpdate and labels updateTv. A tap on the update row
 * compares latestUpdate with currentVersion and may open showUpdateDialog, which copies the url
 * and update into apkUrl and appUpdate. The dialog's button calls downloadApk, which reads those
 * two fields and requests storage permission first if needed.
 */
package com.valvanor.ccplus.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.service.DownLoadUpdateService;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AppUpdate;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 关于页面
 */
public class AboutCcActivity extends BaseActivity {


    TextView versionTv;

    TextView updateTv;

    /**
     * Set by showUpdateDialog and read by downloadApk, so a download needs the dialog to have run
     * first.
     */
    String apkUrl;
    AppUpdate appUpdate;
    /**
     * Stays null until the update request succeeds with a non-null body. The update row checks it
     * for null before using it.
     */
    private AppUpdate latestUpdate;
    private int currentVersion;

    /**
     * Runs asynchronously. Only a non-null result changes state; a failure just logs, which leaves
     * latestUpdate null.
     */
    private void checkUpdate() {
        DataApi.getAppUpdate(new com.valvanor.ccplus.api.http.Callback() {
            public void onUpdateFetched(AppUpdate update, Response response) {
                if (update != null) {
                    latestUpdate = update;
                    Timber.d("AppUpdate: " + update.toJson());
                    // A server code above the installed code shows "new version found". An equal
                    // or lower code shows "latest version". For example, 42 against 41 counts as
                    // new.
                    if (update.version > CCApplicationDelegate.getVersionCode
                            (CCApplicationDelegate.getAppContext())) {
                        updateTv.setText(R.string.new_version_found);
                    } else {
                        updateTv.setText(R.string.latest_version);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.d("AppUpdate:error :  " + error.getMessage());
            }

            @Override
            public void success(Object data, Response response) {
                // The callback delivers an untyped payload, which is cast here to AppUpdate before
                // the shared handling.
                onUpdateFetched((AppUpdate) data, response);
            }
        });
    }


    /**
     * EasyPermissions calls this method again after request 191 is granted, so this method both
     * starts and resumes the download.
     */
    @AfterPermissionGranted(191)
    public void downloadApk() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Does nothing if the dialog has not stored a url and update.
            if (!TextUtils.isEmpty(apkUrl) && appUpdate != null) {
                Timber.d("info下载apk,更新 ");

                Intent downloadIntent = new Intent(this, DownLoadUpdateService.class);
                // Keeps the text after the last slash: ".../files/app-2.apk" gives "app-2.apk".
                // With no slash, lastIndexOf returns -1 and the whole url is used.
                String filename = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                downloadIntent.putExtra("filepath", apkUrl);
                downloadIntent.putExtra("filename", filename);
                downloadIntent.putExtra("version", appUpdate.version);

                startService(downloadIntent);

                ToastUtil.showShortToast("开始下载新版本");
            }
        } else {
            // The request code must match the annotation value 191, or the method is not called
            // back after the grant.
            EasyPermissions.requestPermissions(this,
                    this.getString(R.string.sdcard_perm_tip),
                    191,
                    Manifest
                            .permission
                            .WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 显示更新提示对话框
     */
    void showUpdateDialog(Activity act, AppUpdate appUpdate) {
        // A null activity skips everything, including storing the url and update.
        if (act != null) {
            apkUrl = appUpdate.url;
            this.appUpdate = appUpdate;

            // Only urls that contain ".apk" get a dialog. Others are logged and ignored.
            if (!TextUtils.isEmpty(apkUrl) && apkUrl.contains(".apk")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("版本更新");
                builder.setCancelable(false);

                builder.setMessage(appUpdate.description);
                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                });
                // The "later" button exists only when forceUpdating is 0. Otherwise the dialog
                // cannot be cancelled, so "update" is the only way to close it.
                if (appUpdate.forceUpdating == 0) {
                    builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                // Prevents showing a dialog over an activity that is already finishing.
                if (!act.isFinishing())
                    dialog.show();
            } else {
                Timber.d("下载地址出错...");
            }
        }
    }

    void onViewClick(View v) {
        switch (v.getId()) {
            // startActivity throws when no app handles market: links. The catch turns that into a
            // toast.
            case R.id.smarti_vote_wrapper:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToastRes(R.string.app_market);
                }
                break;
            case R.id.smarti_function_wrapper:
                ToActivity.openWebWithPark(AboutCcActivity.this, "",
                        CCPlusAPI.baseSmartiApi + CCPlusAPI.userDealPath);
                break;
            case R.id.smarti_intro_wrapper:
                ToActivity.openIntro(this);
                break;
            case R.id.smarti_qrcode_wrapper:
                // 查看下载二维码
                startActivity(new Intent(this, CcpQrActivity.class));
                break;
            // currentVersion comes from onCreate. A null latestUpdate means the check failed or
            // has not returned yet.
            case R.id.smarti_update_wrapper:
                // 更新版本
                if (latestUpdate != null) {
                    if (latestUpdate.version > currentVersion) {
                        showUpdateDialog(this, latestUpdate);
                    } else {
                        ToastUtil.showShortToastRes(R.string.this_is_the_latest_version);
                    }
                } else {
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }
                break;
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
        // Injection has to happen before versionTv is used on the next lines.
        ButterKnife.inject(this);

        String versionText = "示例园区+ v" + CCApplicationDelegate.getVersionName(MainActivity.getInstance());
        versionTv.setText(versionText);
        currentVersion = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
        checkUpdate();
    }
}

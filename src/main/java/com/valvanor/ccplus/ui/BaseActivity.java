package com.valvanor.ccplus.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens. It applies the language saved by LanguageActivity and recreates the
 * screen when CHANGE_LANGUAGE_ACTION arrives, tints the status bar, keeps one progress dialog and
 * routes runtime permission results through EasyPermissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Broadcast by LanguageActivity after a new language code is saved.
     */
    public static final String CHANGE_LANGUAGE_ACTION = "com.valvanor.ccplus.action.CHANGE_LANGUAGE";

    private ProgressDialog progressDialog;

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen that sent the broadcast is already finishing and is not rebuilt.
            if (!isFinishing()) {
                recreate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage();
        super.onCreate(savedInstanceState);
        if (getTransparentFlag() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.topbar_1);
        }
        // The broadcast comes only from this app, so the receiver is not exported where the
        // system asks for the choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(languageReceiver, new IntentFilter(CHANGE_LANGUAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(languageReceiver, new IntentFilter(CHANGE_LANGUAGE_ACTION));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The layout's root is kept below the translucent status bar unless the screen opts out.
        if (getTransparentFlag() && !noStatusBarHolder() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(languageReceiver);
        dismissProgress();
        super.onDestroy();
    }

    /**
     * An empty saved code means "auto", which follows the system language.
     */
    private void applyLanguage() {
        String code = PrefUtil.getLanguageCode();
        Locale locale = TextUtils.isEmpty(code) ? Resources.getSystem().getConfiguration().locale : new Locale(code);
        for (Resources res : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * False keeps the status bar as the screen sets it itself.
     */
    protected boolean getTransparentFlag() {
        return true;
    }

    /**
     * True lets the layout draw under the translucent status bar.
     */
    protected boolean noStatusBarHolder() {
        return false;
    }

    public void showProgress(int resId) {
        showProgress(getString(resId));
    }

    public void showProgress(String msg) {
        showProgress(msg, true);
    }

    /**
     * One dialog is kept; a later call changes its message and cancelable flag.
     */
    public void showProgress(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Text of the settings dialog shown after a permanent denial.
     */
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.rationale_ask_again_cn);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("应用权限").setRationale(getRationaleMessage(requestCode)).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

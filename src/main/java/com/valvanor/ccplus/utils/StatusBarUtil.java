package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * Makes the status bar translucent on API 19 and later, so a SystemBarTintManager created
     * afterwards can colour it. Earlier versions are left as they are.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Colours the status bar with the colour resource colorRes.
     */
    public static void setColor(Activity activity, int colorRes) {
        setTransparentStatusBar(activity);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorRes);
    }
}

/*
 * Toast shortcuts through ToastUtil: show and showShort both use the short duration, showLong the
 * long one.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.ccplus.utils.ToastUtil;

/**
 * 提示
 */
public class T {

    public static void show(Context context, String text) {
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        ToastUtil.showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Same as show(context, resId).
     */
    public static void showShort(Context context, int resId) {
        ToastUtil.showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        ToastUtil.showToastRes(context, resId, Toast.LENGTH_LONG);
    }
}

/*
 * Shows short toasts: the text and resource overloads go through ToastUtil, while the gravity
 * overloads build a Toast directly with zero offsets.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.ccplus.utils.ToastUtil;

/**
 * 短时提示；可指定显示位置
 */
public class CustomToast {

    public static void show(Context context, String text) {
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        ToastUtil.showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param gravity 如 Gravity.BOTTOM
     */
    public static void show(Context context, int gravity, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Same as the three-argument show: gravity first, then the string resource.
     */
    public static void showWithGravity(Context context, int gravity, int resId) {
        show(context, gravity, resId);
    }
}

/*
 * Thin wrappers over Toast.makeText. The variants that take no Context use
 * CCApplicationDelegate.getAppContext(), and the "Short" ones fix the duration at
 * Toast.LENGTH_SHORT.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.ccplus.CCApplicationDelegate;

public class ToastUtil {
    public static void showShortToastRes(int id) {
        ToastUtil.showToastRes(CCApplicationDelegate.getAppContext(), id, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int id, int duration) {
        // id is a string resource id that Toast.makeText resolves to the message text.
        Toast.makeText(context, id, duration).show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showShortToast(CharSequence text) {
        ToastUtil.showToast(CCApplicationDelegate.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(CharSequence text, int duration) {
        // duration is passed through unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        ToastUtil.showToast(CCApplicationDelegate.getAppContext(), text, duration);
    }

}

/*
 * Reads and writes app settings in one private SharedPreferences file named
 * "com.tianan.community", and every method opens that same file from the Context it is given.
 * clearPrefs wipes the file but keeps the "ip_ec" value. hasCompany reads the flag that
 * setHasCompany stores.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvanor.ccplus.CCApplicationDelegate;

/**
 * SharedPreferences帮助类
 */
public class PrefHelper {
    public static void clearPrefs(Context context) {
        // 清除时保留 IP 设置
        String ip = getString(CCApplicationDelegate.getAppContext(), "ip_ec", "www.company.example/ec");

        SharedPreferences pref = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // apply() updates memory in call order, so the IP save queued after this clear survives
        // it.
        editor.apply();
        saveString(CCApplicationDelegate.getAppContext(), "ip_ec", ip);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // Unlike the other setters this one uses commit(), which writes synchronously and blocks
        // the calling thread until the value is stored.
        editor.commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 设置是否有企业标记
     */
    public static void setHasCompany(Context context, boolean has) {
        SharedPreferences pref = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_Company", has);
        editor.apply();
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static boolean hasCompany(Context context) {
        // A null context falls back to the application context; the other methods do not do this.
        if (context == null) {
            context = CCApplicationDelegate.getAppContext();
        }
        SharedPreferences settings = context.getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
        return settings.getBoolean("has_Company", false);
    }
}

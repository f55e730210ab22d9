/*
 * Holds app-wide values: a push client id set at runtime, image and cache directory paths resolved
 * once when the class initializes, and a pattern for #topic# tags such as "#news#". Initialization
 * calls CCApplicationDelegate.getAppContext, so the class must not be touched before the
 * application's onCreate sets its instance. Storage falls back to internal files when external
 * storage is unavailable.
 */
package com.valvanor.ccplus;

import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 全局常量
 */
public class Constants {
    /** 推送的clientId，由推送服务回传 */
    public static String pushClientId;

    /** 拍照图片目录 */
    public static final String IMAGE_DIR = new File(getStorageDir(), "images").getAbsolutePath();

    /** 本地缓存目录 */
    public static final String CACHE_DIR = new File(getStorageDir(), "cache").getAbsolutePath();

    /** 动态内容中的话题标签 #话题# */
    public static final Pattern SUBJECT_PATTERN = Pattern.compile("#[^#]+#");

    /**
     * 应用的外部存储目录，不可用时用内部存储
     */
    private static File getStorageDir() {
        Context context = CCApplicationDelegate.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}

/*
 * Measures and clears the app's on-disk cache. getCacheSize sums getDirSize over the internal
 * cache directory, the external cache directory when storage is mounted, the files directory and
 * Constants.CACHE_DIR, then formats the total with formatSize. clearCache drops WebView cookies
 * and cache, then passes the current time to deleteFilesModifiedBefore for the same directories,
 * so every file last modified before that moment is removed.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;

import java.io.File;
import java.text.DecimalFormat;

/*
 * 缓存工具类
 */
public class CacheUtils {
    /**
     * 递归删除目录下修改时间早于指定时间的文件
     *
     * @return 删除的文件数
     */
    public static int deleteFilesModifiedBefore(File path, long modificationDate) {
        // Depth-first: a subdirectory is emptied by the recursive call before its own age is
        // tested, so its delete() can succeed; File.delete() fails on a non-empty directory, which
        // is then not counted. The starting directory itself is never deleted, and a file stamped
        // exactly at modificationDate stays because the test is strictly less-than. Any exception
        // ends the walk and the count reached so far is returned.
        int filesDeleted = 0;

        if (path != null && path.isDirectory()) {
            try {
                for (File file : path.listFiles()) {
                    if (file.isDirectory()) {
                        filesDeleted += deleteFilesModifiedBefore(file, modificationDate);
                    }
                    if (file.lastModified() < modificationDate) {
                        if (file.delete()) {
                            filesDeleted++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filesDeleted;
    }

    /**
     * 递归获取文件夹及其子文件的大小
     *
     * @return long
     */
    private static long getDirSize(File dir) {

        // Directory entries also add the length the file system reports for the directory itself.
        // Null, missing or non-directory input gives 0.
        long sizes = 0;
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            sizes += file.length();
                        } else if (file.isDirectory()) {
                            sizes += file.length();
                            sizes += getDirSize(file);
                        }
                    }
                }
            }
        }
        return sizes;
    }

    /**
     * 获取应用缓存大小
     *
     * @return String
     */
    public static String getCacheSize() {
        long dirSize = 0;
        // 内部缓存目录
        File file = CCApplicationDelegate.getAppContext()
                .getCacheDir();
        dirSize += CacheUtils.getDirSize(file);
        // 如果系统不低于2.2且有外部存储
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = CCApplicationDelegate.getAppContext().getExternalCacheDir();
            dirSize += CacheUtils.getDirSize(file);
        }

        // files目录
        file = CCApplicationDelegate.getAppContext().getFilesDir();
        dirSize += CacheUtils.getDirSize(file);

        // 本地缓存目录
        file = new File(Constants.CACHE_DIR);
        dirSize += CacheUtils.getDirSize(file);
        // Zero is special-cased because DecimalFormat("#.00") would print 0 as ".00".
        if (dirSize > 0) {
            return formatSize(dirSize);
        } else {
            return "0KB";
        }
    }

    /**
     * 格式化文件大小
     */
    private static String formatSize(long dataNum) {
        String strSize = "0KB";
        DecimalFormat df = new DecimalFormat("#.00");

        // Steps are powers of 1024: 1536 bytes gives 1536 / 1024.0 = 1.5, printed "1.50KB"; below
        // 1024 the count still gets two decimals, e.g. "512.00B".
        if (dataNum < 1024) {
            strSize = df.format(dataNum) + "B";
        } else if (dataNum < 1024 * 1024) {
            strSize = df.format(dataNum / 1024.0) + "KB";
        } else if (dataNum < 1024 * 1024 * 1024) {
            strSize = df.format(dataNum / (1024.0 * 1024)) + "MB";
        } else {
            strSize = df.format(dataNum / (1024.0 * 1024 * 1024)) + "G";
        }
        return strSize;
    }

    /**
     * 判断SDK版本
     */
    private static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        // All steps share one try, so an exception from the cookie or WebView calls skips every
        // deletion; deleteFilesModifiedBefore catches its own errors.
        try {
            WebViewUtil.syncWebCookies(context);
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            WebViewUtil.clearWebViewCache();
            CacheUtils.deleteFilesModifiedBefore(context.getFilesDir(),
                    System.currentTimeMillis());
            CacheUtils.deleteFilesModifiedBefore(context.getCacheDir(),
                    System.currentTimeMillis());
            // No mounted check is made here; getExternalCacheDir() may return null, and
            // deleteFilesModifiedBefore then does nothing.
            if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
                // 系统版本不低于2.2
                CacheUtils.deleteFilesModifiedBefore(
                        context.getExternalCacheDir(),
                        System.currentTimeMillis());
            }

            CacheUtils.deleteFilesModifiedBefore(new File(
                            Constants.CACHE_DIR),
                    System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

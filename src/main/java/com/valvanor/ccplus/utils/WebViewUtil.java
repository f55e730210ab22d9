/*
 * Sets up and clears the app's WebView storage using the com.tencent.smtt.sdk WebView classes.
 * configureWebView points database and geolocation storage at the app-private "database" directory
 * and the app cache at the "cache" directory. clearWebViewCache later deletes those same two
 * directories, along with the webview databases and cacheDir/webviewCache, and uses
 * deleteFileRecursive to walk each tree. syncWebCookies clears every cookie rather than copying
 * any, then flushes the change through CookieSyncManager.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.io.File;

import timber.log.Timber;

public class WebViewUtil {

    public static void clearWebViewCache() {
        // 删除WebView数据库
        try {
            // The -shm and -wal names are SQLite's write-ahead companion files, so they are
            // deleted along with each database. An exception is only printed, and the directory
            // cleanup below still runs.
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db");
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db-shm");
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db-wal");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db-shm");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db-wal");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // getDir creates the directory if it is missing. These are the same paths configureWebView
        // gives to WebSettings.
        String void_path_database = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        File void_database = new File(void_path_database);

        String void_path_cache = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        File void_cache = new File(void_path_cache);

        File void_webviewCache_app = new File(CCApplicationDelegate.getAppContext().getCacheDir().getAbsolutePath()
                + "/webviewCache");

        deleteFileRecursive(void_database);
        deleteFileRecursive(void_cache);
        deleteFileRecursive(void_webviewCache_app);
    }

    /**
     * 删除文件内容 .
     * 
     * @param fileOrDirectory
     */
    public static void deleteFileRecursive(File fileOrDirectory) {
        // Null is ignored and a missing path is only logged. A directory's children are deleted
        // depth-first before the directory itself, because File.delete() removes a directory only
        // once it is empty.
        if (fileOrDirectory != null) {
            Log.i("WebViewUtil", "delete file path=" + fileOrDirectory.getAbsolutePath());

            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isFile()) {
                    fileOrDirectory.delete();
                } else if (fileOrDirectory.isDirectory()) {
                    File[] childFile = fileOrDirectory.listFiles();
                    for (int i = 0; i < childFile.length; i++) {
                        deleteFileRecursive(childFile[i]);
                    }
                }
                fileOrDirectory.delete();
            } else {
                Log.e("WebViewUtil", "delete file no exists " + fileOrDirectory.getAbsolutePath());
            }
        }
    }

    public static void syncWebCookies(Context context) {
        // removeSessionCookie and removeAllCookie together drop every cookie, and sync() writes
        // the emptied store.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    public static void configureWebView(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);

        // 支持自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 不保存表单数据和密码
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);

        // 设置默认加载的可视范围是大视野范围
        webSettings.setUseWideViewPort(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 内容缩放至适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        // 支持插件
        webSettings.setPluginsEnabled(true);
        // 是否显示缩放按钮
        webSettings.setDisplayZoomControls(true);

        // Mixed-content mode exists only from API 21, so the call is guarded. It passes the
        // platform android.webkit constant to the SDK's settings object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 数据库及定位数据的路径
        String appCacheDir = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // The same "database" directory holds both the WebSQL databases and the geolocation data,
        // and clearWebViewCache deletes it.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(appCacheDir);

        // 支持本地存储
        webSettings.setDomStorageEnabled(true);

        // 设置定位的路径
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(appCacheDir);

        // 应用缓存的最大空间
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);

        // 文件缓存的目录
        webSettings.setAppCachePath(CCApplicationDelegate.getAppContext().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath());
        // The app cache is capped at 1024 * 1024 * 5 = 5,242,880 bytes and lives in the "cache"
        // directory, which clearWebViewCache also removes.
        webSettings.setAppCacheEnabled(true);
        // 是否可读取文件
        webSettings.setAllowFileAccess(true);
        // 禁止文件URL访问其他来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Pages loaded from file URLs can still be opened, but their scripts may not reach other
        // file URLs or any other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Appends " ccplus/" and the app's version name to the current user agent. Calling
        // configureWebView twice on the same WebView appends the suffix twice.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " ccplus/"
                + CCApplicationDelegate.getVersionName(CCApplicationDelegate.getAppContext()));
        Timber.d(webSettings.getUserAgentString());
    }
}

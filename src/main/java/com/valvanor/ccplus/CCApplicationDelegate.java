/*
 * Application subclass. In onCreate it stores itself as the process-wide instance, creates a
 * cached thread pool and an OkHttp client, and installs an ImageDownloader that caches originals
 * under CACHE_DIR/images as Picasso's downloader. A lifecycle callback keeps a list of live
 * activities, adding each on create and removing it on destroy; finishAllActivity copies that list
 * and finishes every entry. Static fields share selected-image and address-book state across
 * screens, and loginOut clears login flags and tokens.
 */
package com.valvanor.ccplus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CCApplicationDelegate extends Application {
    /**
     * Set in onCreate and null before it. Until then getInstance returns null, and getAppContext
     * throws NullPointerException.
     */
    private static CCApplicationDelegate instance;

    /** 已选图片，key为图片id */
    public static HashMap<String, ImageInfo> mImageMap = new HashMap<String, ImageInfo>();
    /** 已选图片数量 */
    public static int count;
    /** 通讯录加载状态 */
    public static int mAddressLoadState;
    /** 当前用户昵称 */
    public static String currentUserNick;

    /** 存活的Activity */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * The cached pool creates threads on demand and reuses idle ones, with no upper bound on the
     * thread count.
     */
    public ExecutorService mThreadPool;
    public OkHttpClient mHttpClient;
    public ImageDownloader mOkHttpDownloader;

    /** 是否正在下载插件 */
    private boolean isDownload;

    public static CCApplicationDelegate getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before Constants is first touched. Constants' static initializers call
        // getAppContext, which needs instance set, so reading Constants.CACHE_DIR a few lines
        // below depends on this order.
        instance = this;

        mThreadPool = Executors.newCachedThreadPool();
        mHttpClient = new OkHttpClient();
        // The downloader shares the same OkHttpClient and keeps original image files in the images
        // folder under CACHE_DIR.
        mOkHttpDownloader = new ImageDownloader(mHttpClient, new File(Constants.CACHE_DIR, "images"));
        try {
            // setSingletonInstance throws IllegalStateException when a Picasso singleton already
            // exists. The catch leaves that existing instance, with its own downloader, in place.
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(mOkHttpDownloader).build());
        } catch (IllegalStateException e) {
            // Picasso的单例已存在(同一进程中Application再次创建)
        }

        // Records every activity from creation until destruction so that finishAllActivity can
        // reach it; the other lifecycle hooks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Add and remove take the same lock that finishAllActivity uses while copying the
                // list.
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public HttpApi getHttpApi() {
        return HttpApi.getInstance(this);
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * 退出登录：清除登录状态与token
     *
     * @param callback 完成后执行，可为空
     */
    public void loginOut(Runnable callback) {
        // Clears both login flags, then overwrites the access, company and global tokens with
        // empty strings. The callback runs on the caller's thread after all five calls return.
        PrefUtil.setHasLoggedIn(false);
        PrefUtil.setAutoLogin(false);
        Global.saveAccessToken(this, "");
        Global.saveCompanyToken(this, "");
        Global.saveGlobalToken(this, "");
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivity() {
        List<Activity> list;
        // Works on a snapshot taken under the lock, so entries that onActivityDestroyed removes
        // while the loop runs cannot disturb the iteration.
        synchronized (activities) {
            list = new ArrayList<Activity>(activities);
        }
        for (Activity activity : list) {
            // Activities that are already finishing are skipped, so finish is not requested for
            // them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppRunningForeground(Context context) {
        // Looks up this app's process by package name and reports the foreground only when its
        // importance is IMPORTANCE_FOREGROUND. A null process list, or no matching process, gives
        // false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Returns on the first process whose name equals the package name; processes
                    // of this app under other names are not checked.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives an empty string when the package info lookup returned null.
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info lookup returned null.
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 still returns versionName and versionCode. NameNotFoundException is printed
            // and mapped to null, which both version getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Builds intents that let other apps open a local file, plus small file helpers. getOpenFileIntent
 * turns the file into a shareable URI through getUri, and installApk starts it with the package
 * archive MIME type.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtil {

    private static final String FILE_PROVIDER = "com.zhongjian.yqccplus.fileProvider";

    /**
     * 7.0 起通过 FileProvider 共享文件
     */
    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 用其它应用打开文件
     *
     * @param type MIME 类型
     */
    public static Intent getOpenFileIntent(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the viewer; the read grant lets the receiving
        // app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(context, file), type);
        return intent;
    }

    public static void installApk(Context context, File file) {
        context.startActivity(getOpenFileIntent(context, file, "application/vnd.android.package-archive"));
    }

    public static void makeDirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // Creates any missing parent directories as well.
            file.mkdirs();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Closes a stream or descriptor that may be null; a failing close is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

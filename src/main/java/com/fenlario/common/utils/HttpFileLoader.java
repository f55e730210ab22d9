/*
 * Downloads files over HTTP into a fixed cache folder on external storage and serves them to the
 * FileLoader base class, which reaches downloadFile through the listener registered in the
 * constructor. Each URL maps to one cache path, so a file already present is returned without a
 * request. The body is written to a ".tmp" file and renamed into place after the read loop ends,
 * and progress is reported as a percentage through the callback. A failure returns null, or
 * "file_not_found" when a FileNotFoundException is thrown.
 */
package com.fenlario.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import timber.log.Timber;

public class HttpFileLoader extends FileLoader<String> {
    /**
     * The path ends with a separator, so getLocalPath appends the encoded name directly.
     */
    public static final String filesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "ccplus" + File.separator + "files" + File.separator;

    public HttpFileLoader() {
        registerListener();
    }

    /**
     * Each URL maps to exactly one cache file: its Base64 text, with '/' written as '_', plus everything
     * from the last dot of the last path segment.
     * For example, "x/report.pdf" becomes filesDir + Base64("x/report.pdf") + ".pdf".
     */
    private String getLocalPath(String path) {
        String end = "";
        int position = path.lastIndexOf(".");
        // The dot must come after the last '/', so "a.b/file" gets no extension.
        if (position != -1 && position > path.lastIndexOf("/")) {
            end = path.substring(position);
        }
        return filesDir + BASE64Encoder.encode(path.getBytes()).replace('/', '_') + end;
    }

    private String downloadFile(String path, FileLoader.ProgressCallback callback) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        String localPath = getLocalPath(path);
        FileUtil.makeDirs(filesDir);
        if (!FileUtil.exists(localPath)) {
            try {
                // Backslashes are turned into '/' so the last-segment lookup below finds the file
                // name; the cache path was already computed from the unchanged string.
                if(path.contains("\\"))
                {
                    path = path.replaceAll("\\\\","/");
                    Timber.e(path);
                }

                int index = path.lastIndexOf("/");
                String preffix = path.substring(0, index + 1);
                String suffix = URLEncoder.encode(path.substring(index + 1), "utf-8");
                // 因为URLEncoder.encode()方法会把空格转成+号，这里要转成%20
                String httpPath = (preffix + suffix).replace("+", "%20");
                URL url = new URL(httpPath);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();
                // An unknown (-1) or zero length ends the download with null, because the progress
                // step below divides by it.
                if (fileLength <= 0) {
                    return null;
                }
                in = connection.getInputStream();
                File file = new File(localPath + ".tmp");
                out = new FileOutputStream(file);

                int count = 0;
                byte[] data = new byte[1024];
                int total = 0;
                while ((count = in.read(data)) > 0) {
                    total += count;
                    // For example, 512 of 2048 bytes gives 25.
                    int progress = (int) (((float) total / fileLength) * 100);
                    if (callback != null) {
                        callback.onProgress(progress);
                    }

                    out.write(data, 0, count);
                }
                out.close();
                // Closing first flushes the data before the rename; if the rename fails, the
                // caller gets null instead of a path.
                if (!file.renameTo(new File(localPath))) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure returns null.
                localPath = e instanceof FileNotFoundException ? "file_not_found" : null;
            } finally {
                closeAll(connection, in, out);
            }
        }

        return localPath;
    }

    /**
     * Each resource is closed in its own try block, so one failure does not skip the others.
     */
    private void closeAll(HttpURLConnection connection, InputStream in, OutputStream out) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerListener() {
        OnLoadListener<String> listener = new OnLoadListener<String>() {
            @Override
            public String onLoad(String s, ProgressCallback callback) {
                return downloadFile(s, callback);
            }
        };
        setOnLoadListener(listener);
    }
}

/*
 * Extends Picasso's OkHttp downloader so a network fetch is first written to a file under
 * cacheDir, named by the MD5 hex of the URL, and then served from that file. When the file exists
 * and the policy allows disk reads, it is served with no network call. saveToPictures runs on a
 * given executor and reuses the same file to copy an image to a chosen path, downloading it first
 * if needed. It can ask the media scanner to index the copy and reports the result on the main
 * thread.
 */
package com.valvanor.ccplus.imageloader;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttpDownloader;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import okio.ByteString;
import timber.log.Timber;

/**
 * Picasso的下载器，同时把原图保存在本地，供查看大图和保存图片使用
 */
public class ImageDownloader extends OkHttpDownloader {
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloader(OkHttpClient client, File cacheDir) {
        super(client);
        this.cacheDir = cacheDir;
    }

    /**
     * 图片原图在本地的文件，未下载时文件不存在
     */
    public File getOriginalFile(String url) {
        // The name is the 32-character lowercase hex MD5 of the URL's UTF-8 bytes. Each URL maps
        // to one fixed file, and two different URLs are stored separately even if they point to
        // the same image.
        return new File(cacheDir, ByteString.encodeUtf8(url).md5().hex());
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        File file = getOriginalFile(uri.toString());
        // Goes to the network when there is no local file or the policy forbids disk reads, as
        // NO_CACHE does. A policy of 0 allows disk reads, so an existing file is used.
        if (!file.exists() || !NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
            Response response = super.load(uri, networkPolicy);
            InputStream in = response.getInputStream();
            // The directory must exist before createTempFile can create a file in it.
            cacheDir.mkdirs();
            File tmp = null;
            try {
                // Writes to a temp file in the same directory and renames it into place. A partly
                // copied download therefore never appears under the final name that exists()
                // checks.
                tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
                copy(in, tmp);
                if (!tmp.renameTo(file)) {
                    throw new IOException("rename failed: " + file);
                }
            } finally {
                in.close();
                if (tmp != null) {
                    // After a successful rename the temp name no longer exists, so this delete
                    // only clears leftovers from a failed copy or rename.
                    tmp.delete();
                }
            }
            // Flagged as not loaded from cache, even though the stream reads the freshly written
            // file.
            return new Response(new FileInputStream(file), false, file.length());
        }
        // Served from the existing file and flagged as loaded from cache.
        return new Response(new FileInputStream(file), true, file.length());
    }

    public void saveToPictures(Executor executor, Uri uri, String path, OnPictureSavedListener listener) {
        // By default the saved file is also added to the system gallery.
        saveToPictures(executor, uri, path, listener, true);
    }

    /**
     * 把图片保存到path，没有原图时先下载
     *
     * @param scanFile 是否加入系统相册
     */
    public void saveToPictures(Executor executor, final Uri uri, final String path, final OnPictureSavedListener listener, final boolean scanFile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Uri savedUri = null;
                try {
                    File original = getOriginalFile(uri.toString());
                    if (!original.exists()) {
                        // load with policy 0 downloads the image and writes the original file. The
                        // returned stream is closed at once because only the file is needed.
                        load(uri, 0).getInputStream().close();
                    }
                    File target = new File(path);
                    // When the target path is the cached original itself, no copy is made.
                    if (!target.equals(original)) {
                        InputStream in = new FileInputStream(original);
                        try {
                            copy(in, target);
                        } finally {
                            in.close();
                        }
                    }
                    // savedUri stays null if any step above threw IOException, and the listener
                    // then receives that null.
                    savedUri = Uri.fromFile(target);
                    if (scanFile) {
                        // The path is scanned with no MIME type and no completion callback.
                        MediaScannerConnection.scanFile(CCApplicationDelegate.getAppContext(), new String[]{path}, null, null);
                    }
                } catch (IOException e) {
                    // Only IOException is caught; a runtime exception ends the task without
                    // calling the listener.
                    Timber.e("save picture failed: " + e.getMessage());
                }
                final Uri result = savedUri;
                // The listener always runs on the main thread and gets the path back together with
                // the uri or null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPictureSaved(path, result);
                    }
                });
            }
        });
    }

    /**
     * Creates any missing parent directories and overwrites an existing file at to. Data is
     * streamed in 8 KB chunks; the caller closes in, while out is closed here even when a read or
     * write fails.
     */
    private static void copy(InputStream in, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(String path, Uri uri);
    }
}

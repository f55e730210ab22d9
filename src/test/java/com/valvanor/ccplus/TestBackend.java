package com.valvanor.ccplus;

import android.os.Looper;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.PrefHelper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in backend for tests: one server for the run, with a folder a test can add answers to. */
public final class TestBackend {
    private static StubServer server;
    private static File overlay;
    /** Number of requests the server had when the running test connected. */
    private static int mark;

    private TestBackend() {
    }

    /** Starts the server once and points the app's server settings at it. */
    public static synchronized StubServer connect() throws IOException {
        settle();
        newInstall();
        enableClicks(butterknife.internal.DebouncingOnClickListener.class);
        enableClicks(com.valvanor.ccplus.widget.DebouncingItemClickListener.class);
        if (server == null) {
            overlay = Files.createTempDirectory("backend").toFile();
            server = new StubServer(0, overlay, new File("stubs/server/data"));
        }
        for (File answer : Files.walk(overlay.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
            if (answer.isFile()) {
                answer.delete();
            }
        }
        PrefUtil.saveValue("base_smarti_api", server.url() + "/smarti/mobile");
        PrefUtil.saveValue("base_data_api", server.url() + "/ccplus/mobile");
        PrefUtil.saveValue("base_file_server", server.url() + "/files");
        PrefHelper.saveString(CCApplicationDelegate.getAppContext(), "ip_ec", server.url() + "/ec");
        CCPlusAPI.baseSmartiApi = server.url() + "/smarti/mobile";
        DataApi.baseDataApi = server.url() + "/ccplus/mobile";
        DataApi.baseFileServer = server.url() + "/files";
        // A device that has started before: the first sign-in's park choice is tested in ParkJobsTest.
        PrefUtil.isFirstStart();
        mark = server.requests().size();
        return server;
    }

    /**
     * Drops what the app holds in statics across tests, as a new install starts without it: the two
     * database helpers (else a test reads the pages and rows an earlier test stored) and the feed's
     * in-memory page cache.
     */
    private static void newInstall() {
        try {
            for (String helper : new String[]{"com.fenlario.dao.DBHelper", "com.valvanor.ccplus.publish.PublishDBHelper"}) {
                java.lang.reflect.Field instance = Class.forName(helper).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            java.lang.reflect.Field memory = com.valvanor.ccplus.model.WaterFallResp.class.getDeclaredField("mMemeryCache");
            memory.setAccessible(true);
            ((java.util.Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The last request since connect() whose path ends with the suffix, or null. */
    public static StubServer.Recorded sent(String pathSuffix) {
        java.util.List<StubServer.Recorded> all = server.requests();
        for (int i = all.size() - 1; i >= mark; i--) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** How many requests since connect() went to paths ending with the suffix. */
    public static int count(String pathSuffix) {
        java.util.List<StubServer.Recorded> all = server.requests();
        int n = 0;
        for (int i = mark; i < all.size(); i++) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until a request since connect() went to a path ending with the suffix, and returns the last such. */
    public static StubServer.Recorded waitFor(final String pathSuffix) {
        final StubServer.Recorded[] found = new StubServer.Recorded[1];
        await(new Condition() {
            @Override
            public boolean holds() {
                found[0] = sent(pathSuffix);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Re-opens both click debouncers, as before a user's next tap: their state is static and a view
     * that was never attached may leave it shut.
     */
    public static void enableClicks() {
        enableClicks(butterknife.internal.DebouncingOnClickListener.class);
        enableClicks(com.valvanor.ccplus.widget.DebouncingItemClickListener.class);
    }

    private static final java.util.Set<java.util.concurrent.ExecutorService> POOLS =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<java.util.concurrent.ExecutorService, Boolean>());

    /** Waits until the background work that earlier tests started has ended. */
    private static void settle() {
        POOLS.add(CCApplicationDelegate.getInstance().mThreadPool);
        POOLS.add((java.util.concurrent.ExecutorService) android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        long end = System.currentTimeMillis() + 10000;
        for (java.util.concurrent.ExecutorService pool : POOLS) {
            java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) pool;
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** The click debouncers keep a static flag that a click on a detached view leaves shut. */
    public static void enableClicks(Class<?> debouncer) {
        try {
            java.lang.reflect.Field enabled = debouncer.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shipped data file of the stub server at the path. */
    public static byte[] served(String path) throws IOException {
        return Files.readAllBytes(new File("stubs/server/data", path).toPath());
    }

    /** Puts a picture on the device and into the shared selection, as the image picker does. */
    public static void pickPicture(String id) throws IOException {
        File file = new File(CCApplicationDelegate.getAppContext().getCacheDir(), "pick" + id + ".png");
        Files.write(file.toPath(), served("files/topic/fresh1.png"));
        ImageInfo image = new ImageInfo();
        image._id = id;
        image._data = file.getAbsolutePath();
        CCApplicationDelegate.mImageMap.put(id, image);
    }

    /** Makes the server answer a path with the given JSON, before the shipped data. */
    public static void answer(String path, String json) throws IOException {
        File file = new File(overlay, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** A callback that keeps what it was handed. */
    public static class Result<T> implements Callback<T> {
        public T value;
        public HttpError error;
        private boolean done;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(HttpError e) {
            error = e;
            done = true;
        }

        public Result<T> await() {
            TestBackend.await(new Condition() {
                @Override
                public boolean holds() {
                    return done;
                }
            });
            return this;
        }
    }
}

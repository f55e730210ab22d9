/*
 * Tests the download services, HttpFileLoader and AttachHelper.openFile against files served by
 * the stub server from TestBackend.connect. setUp marks external storage mounted and adds the
 * app's storage roots to the FileProvider path strategy, so install intents can get content URIs.
 * Downloads run off the main thread, so tests poll with TestBackend.await, and tearDown drains the
 * main looper. Each download is checked by comparing the saved bytes with TestBackend.served. The
 * tests also look at the activities, services, broadcasts, toasts and notifications Robolectric
 * records.
 */
package com.fenlario.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.broadcastreceiver.InstallNewApkReceiver;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.BASE64Encoder;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: app update, APK with install broadcast, attachment with progress, office plugin and attachment opening. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The MIME type awaitInstall uses to recognise an install request among started activities.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Kept for url(), which forms each download address.
        server = TestBackend.connect();
        app = RuntimeEnvironment.getApplication();
        // Storage starts mounted. Only the no-storage test switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shareAppStorage();
    }

    @After
    public void tearDown() {
        // Runs main-looper work the download threads have posted, before the test ends.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's storage folders (Constants) are fixed once per test run while each test gets new
     * folders; this lets the file provider share the fixed ones, as it does on a device.
     */
    public static void shareAppStorage() throws Exception {
        // getPathStrategy is FileProvider's private static lookup, and it caches the strategy for
        // each authority. Roots added to the returned object therefore apply to later URI requests
        // for the same authority.
        Method get = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        get.setAccessible(true);
        Object strategy = get.invoke(null, RuntimeEnvironment.getApplication(), "com.zhongjian.yqccplus.fileProvider");
        Method add = strategy.getClass().getDeclaredMethod("addRoot", String.class, File.class);
        add.setAccessible(true);
        // "app_storage" is the parent folder of Constants.CACHE_DIR, and "device_storage" is the
        // external storage root. Files saved under either can then be turned into content URIs.
        add.invoke(strategy, "app_storage", new File(Constants.CACHE_DIR).getParentFile());
        add.invoke(strategy, "device_storage", Environment.getExternalStorageDirectory());
    }

    /** The next screen asked to install an APK. */
    Intent awaitInstall() {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Peeking leaves unmatched intents queued, and the matching one is removed by the
                // getNextStartedActivity call after the wait.
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && APK_TYPE.equals(next.getType());
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        return install;
    }

    @Test
    public void updateDownloadSavesApkAndInstallsIt() throws Exception {
        // The intent AboutCcActivity.downloadApk builds.
        Intent intent = new Intent(app, DownLoadUpdateService.class)
                .putExtra("filepath", server.url() + "/files/ccplus_apps/apps/ccplus_2.apk")
                .putExtra("filename", "ccplus_2.apk").putExtra("version", 2);
        // startCommand gets flags 0 and start id 1. The service posts its notification during this
        // call, since the next line checks it at once.
        Robolectric.buildService(DownLoadUpdateService.class, intent).create().startCommand(0, 1);
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).size() > 0);

        Intent install = awaitInstall();
        // The update service saves under CacheUtil.DOWNLOAD_DIR using the filename extra.
        File apk = new File(CacheUtil.DOWNLOAD_DIR + "ccplus_2.apk");
        assertArrayEquals(TestBackend.served("files/ccplus_apps/apps/ccplus_2.apk"), Files.readAllBytes(apk.toPath()));
        assertTrue(install.getData().toString().endsWith("ccplus_2.apk"));
    }

    @Test
    public void apkDownloadBroadcastsToInstallReceiver() throws Exception {
        Intent intent = new Intent(app, DownLoadAPKService.class)
                .putExtra("url", server.url() + "/files/ccplus_apps/apps/ccplus_2.apk");
        // This service takes only the url extra and saves to "updata.apk" at the external storage
        // root.
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);

        Intent install = awaitInstall();
        assertEquals("新版本下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(install.getData().toString().endsWith("updata.apk"));
        File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
        assertArrayEquals(TestBackend.served("files/ccplus_apps/apps/ccplus_2.apk"), Files.readAllBytes(apk.toPath()));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the install action, and the loop checks that an
        // InstallNewApkReceiver is registered to receive it.
        assertEquals("com.tarena.installapk.receiver.action", sent.get(sent.size() - 1).getAction());
        boolean declared = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            declared |= wrapper.getBroadcastReceiver() instanceof InstallNewApkReceiver;
        }
        assertTrue("the manifest receiver takes the action", declared);
    }

    @Test
    public void apkDownloadWithoutStorageReportsFailure() {
        // With storage removed the service reports the failure toast and starts no install.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent intent = new Intent(app, DownLoadAPKService.class)
                .putExtra("url", server.url() + "/files/ccplus_apps/apps/ccplus_2.apk");
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "新版本下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void apkDownloadErrorReportsFailure() {
        // A path the stub does not serve also ends in the failure toast.
        Intent intent = new Intent(app, DownLoadAPKService.class)
                .putExtra("url", server.url() + "/files/ccplus_apps/apps/missing.apk");
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "新版本下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
    }

    @Test
    public void attachmentDownloadReportsProgressAndSavesFile() throws Exception {
        // The save folder is in the app's cache dir, and the path passed ends in a separator.
        final String dir = new File(app.getCacheDir(), "attach").getPath() + File.separator;
        Intent intent = new Intent(app, DownLoadFileService.class).putExtra("filename", "report.pdf")
                .putExtra("downloadurl", server.url() + "/files/attach/report.pdf").putExtra("sdcardSavePath", dir);
        DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class, intent).create().startCommand(0, 1).get();
        DownLoadFileService.DownloadAttachBinder binder = (DownLoadFileService.DownloadAttachBinder) service.onBind(intent);
        final List<int[]> reports = new ArrayList<>();
        // The callback is set before start() so no early progress report is missed.
        binder.setCallback(new DownloadFileServiceUtil.ICallbackResult() {
            @Override
            public void onProgress(int progress, int current, int total) {
                // Reports arrive from the download thread while the await below reads the list, so
                // both sides lock it.
                synchronized (reports) {
                    reports.add(new int[]{progress, current, total});
                }
            }
        });
        binder.start();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                synchronized (reports) {
                    // The download ends with a report of 0 percent after a full one. For a file of
                    // n bytes the last two reports are {100, n, n}, then 0 with current and total
                    // still n. Waiting for more than one report skips a lone first report.
                    return reports.size() > 1 && reports.get(reports.size() - 1)[0] == 0;
                }
            }
        });
        byte[] expected = TestBackend.served("files/attach/report.pdf");
        assertTrue(binder.isFinished());
        assertEquals(expected.length, reports.get(reports.size() - 1)[2]);
        assertEquals(expected.length, reports.get(reports.size() - 1)[1]);
        assertArrayEquals(new int[]{100, expected.length, expected.length}, reports.get(reports.size() - 2));
        assertTrue(Arrays.toString(reports.get(0)), reports.get(0)[0] > 0);
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(dir, "report.pdf")));
    }

    /** A file of the server is saved once under its cache name; loading it again takes the saved file. */
    @Test
    public void fileLoaderSavesOnceAndReusesTheFile() throws Exception {
        String url = server.url() + "/files/attach/report.pdf";
        final List<Integer> percents = new ArrayList<>();
        String path = new HttpFileLoader().load(url, new FileLoader.ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                percents.add(percent);
            }
        });
        // The saved name is the Base64 of the URL's bytes with the URL's ".pdf" extension, placed
        // under HttpFileLoader.filesDir.
        assertEquals(HttpFileLoader.filesDir + BASE64Encoder.encode(url.getBytes()) + ".pdf", path);
        assertArrayEquals(TestBackend.served("files/attach/report.pdf"), Files.readAllBytes(Paths.get(path)));
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        // The second load, with no callback, returns the same path. A request count of 1 shows it
        // used the saved file rather than fetching again.
        assertEquals(path, new HttpFileLoader().load(url, null));
        assertEquals(1, TestBackend.count("/files/attach/report.pdf"));
    }

    @Test
    public void attachmentWithoutViewerOffersPluginWhichDownloadsAndInstalls() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "ccplus/files/report.pdf");
        pdf.getParentFile().mkdirs();
        // The PDF is written under external storage so it exists. With no app to view it, openFile
        // starts PluginInstallActivity.
        Files.write(pdf.toPath(), TestBackend.served("files/attach/report.pdf"));
        AttachHelper.openFile(app, pdf.getPath());
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginInstallActivity.class.getName(), offer.getComponent().getClassName());

        PluginInstallActivity page = Robolectric.buildActivity(PluginInstallActivity.class, offer).setup().get();
        DownLoadPluginService service = Robolectric.buildService(DownLoadPluginService.class).create().get();
        // Robolectric hands this binder to anyone binding DownLoadPluginService, so the page talks
        // to the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadPluginService.class),
                (IBinder) service.onBind(new Intent(app, DownLoadPluginService.class)));
        page.findViewById(R.id.plugin_action_btn).performClick();
        idle();
        // The button both starts the service and binds to it. idle() runs the work it posted.
        assertEquals(DownLoadPluginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        awaitInstall();
        // When the install request arrives, the page shows full progress and the downloaded
        // message.
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.plugin_progressbar)).getProgress());
        assertEquals(page.getString(R.string.plugin_downloaded), ((TextView) page.findViewById(R.id.plugin_message_tv)).getText().toString());
        assertArrayEquals(TestBackend.served("ec/download/cn.wps.moffice_eng.1385041328502.apk"),
                Files.readAllBytes(Paths.get(CacheUtil.DOWNLOAD_DIR, "cn.wps.moffice_eng.1385041328502.apk")));
    }

    @Test
    public void attachmentOpeningRefusesMissingAndUnknownFiles() {
        // A missing path gives file_not_found. The ".rar" file is never created yet gets
        // file_not_support, so the type check comes before the existence check. Neither case
        // starts an activity.
        AttachHelper.openFile(app, "file_not_found");
        assertEquals(app.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        AttachHelper.openFile(app, new File(app.getCacheDir(), "pack.rar").getPath());
        assertEquals(app.getString(R.string.file_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

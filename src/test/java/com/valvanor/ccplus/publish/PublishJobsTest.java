/*
 * Runs the two upload services as the app starts them, with Robolectric building each service from
 * the Intent the previous step produced, and checks the stub server's recorded requests, the
 * publish database and the posted notifications. PublishService uploads pictures and keeps failed
 * ones in PublishImageDB, while PublishTopicService posts a topic, reports the outcome with an
 * ImageUploadEvent on EventBus and hands the topic's pictures on to PublishService. Because the
 * services post delayed work, the waits here move the looper's clock forward instead of only
 * running tasks that are already due.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.PublishTopicModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic publish queue and the image upload queue with its notifications. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    private StubServer server;
    /**
     * Set by onEvent while the test is registered on EventBus; it stays null until a service posts
     * an ImageUploadEvent, which is what the topic tests wait for.
     */
    private ImageUploadEvent uploaded;

    @Before
    public void setUp() throws Exception {
        // Also resets the static database helpers, so queue rows stored by an earlier test are not
        // read here.
        server = TestBackend.connect();
        // the image upload address the sign-in stores
        Global.saveImageUploadUrl(CCApplicationDelegate.getAppContext(), server.url() + "/files/upload/");
    }

    @After
    public void tearDown() {
        // Runs whatever the services left posted on the main looper before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EventBus calls this by its onEvent name for each ImageUploadEvent while the test is
     * registered; only the last event is kept.
     */
    public void onEvent(ImageUploadEvent event) {
        uploaded = event;
    }

    /** Runs the main looper, letting its clock move on, until the condition holds. */
    private static void awaitWithClock(TestBackend.Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the looper's clock by 100 ms on each pass, so tasks posted with a
            // delay come due, which plain idle() in TestBackend.await does not do.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static File picture(String name) throws Exception {
        File file = new File(CCApplicationDelegate.getAppContext().getCacheDir(), name);
        Files.copy(new File("stubs/server/data/files/topic/fresh1.png").toPath(), file.toPath());
        return file;
    }

    /** A picture to upload, as the posting screens build one. */
    private static PublishImageModel imageModel() throws Exception {
        File file = picture("pick.png");
        PublishImageModel model = new PublishImageModel();
        model.setFilePath(file.getAbsolutePath());
        model.setServerPath(GridViewHelper.buildServerImagePath("t9_0", file.getAbsolutePath()));
        model.setPicType(UpPicType.topic);
        return model;
    }

    private static String uploadDir() {
        // Locale.US keeps the date digits ASCII; the .json file under today's yyyyMMdd folder is
        // where the overlay answer for the upload request goes.
        return "files/upload/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/.json";
    }

    private static NotificationManager notifications() {
        return (NotificationManager) CCApplicationDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void failedPictureStaysQueuedAndItsNotificationRestartsTheUpload() throws Exception {
        // A body whose only entry has result false makes the upload count as failed although the
        // HTTP call itself succeeds.
        TestBackend.answer(uploadDir(), "{\"data\":[{\"result\":false}]}");
        ArrayList<PublishImageModel> models = new ArrayList<PublishImageModel>();
        models.add(imageModel());
        Intent start = new Intent(CCApplicationDelegate.getAppContext(), PublishService.class).putExtra("data", models);
        // Builds and starts the service directly; startCommand(0, 1) passes no flags and start id
        // 1.
        Robolectric.buildService(PublishService.class, start).create().startCommand(0, 1);

        awaitWithClock(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Notification id 3000 is the one this test reads as the failure notice; its
                // appearance marks the end of the attempt.
                return shadowOf(notifications()).getNotification(3000) != null;
            }
        });
        // The failed picture stays as the only row in the queue, marked faild rather than removed.
        assertEquals(1, PublishImageDB.queryAll().size());
        assertEquals(PublishImageModel.PublishStatus.faild, PublishImageDB.queryAll().get(0).getStatus());
        Notification failed = shadowOf(notifications()).getNotification(3000);
        // The notification's PendingIntent is read back as the Intent it wraps, to show that
        // tapping it restarts PublishService with the one queued picture.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(PublishService.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) retry.getSerializableExtra("data")).size());
    }

    private PublishTopicModel queuedTopic() throws Exception {
        ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
        ImageInfo image = new ImageInfo();
        image._id = "1";
        image._data = picture("topic.png").getAbsolutePath();
        images.add(image);
        PublishTopicModel model = new PublishTopicModel("park-001", "午间跑步", images, null, null);
        model.setStatus(PublishTopicModel.PublishStatus.create);
        model.releaseType = PublishTopicModel.Type.activity;
        model.activityId = "a1";
        // insert returns the stored model, whose id later names the picture path in the create
        // request.
        return PublishTopicDB.insert(model);
    }

    @Test
    public void topicQueueSendsTopicThenHandsItsPicturesToTheUploadQueue() throws Exception {
        PublishTopicModel model = queuedTopic();
        // Registered only around the run so onEvent catches this test's event, and unregistered in
        // finally even when the wait times out.
        EventBus.getDefault().register(this);
        try {
            PublishTopicService.startPublish(CCApplicationDelegate.getAppContext(), model);
            // Under Robolectric startPublish only records the started Intent, so the test builds
            // the service from that Intent itself.
            Intent start = shadowOf(CCApplicationDelegate.getInstance()).getNextStartedService();
            Robolectric.buildService(PublishTopicService.class, start).create().startCommand(0, 1);
            TestBackend.await(new TestBackend.Condition() {
                @Override
                public boolean holds() {
                    return uploaded != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(uploaded.isSucceed);
        StubServer.Recorded create = sent("/topic/createNewThing.json");
        assertEquals("a1", create.form.get("activityId"));
        assertEquals("park-001", create.form.get("parkId"));
        String imgPath = create.form.get("imgPath");
        // The picture path starts with today's folder, then the topic's id and _0 for its first
        // picture.
        assertTrue(imgPath.startsWith(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + model.getId() + "_0"));

        // the pictures go to the image upload queue, which uploads them to the path the topic names
        Intent upload = shadowOf(CCApplicationDelegate.getInstance()).getNextStartedService();
        assertEquals(PublishService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(PublishService.class, upload).create().startCommand(0, 1);
        awaitWithClock(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(notifications()).getNotification(2000) != null;
            }
        });
        // sent("/") matches the latest request since connect whose path ends in a slash, here the
        // post to the files/upload/ address saved in setUp.
        StubServer.Recorded sent = sent("/");
        assertEquals("POST", sent.method);
        // The upload carries the same path the create request named for the picture.
        assertEquals(imgPath, sent.form.get("filePath"));
        assertTrue(sent.form.get("file").startsWith("/uploaded/"));
        // A successful upload removes the picture from the queue, unlike the failed case above.
        assertTrue(PublishImageDB.queryAll().isEmpty());
        Notification done = shadowOf(notifications()).getNotification(2000);
        // Notification 2000 is the completion notice, and its text is the all-uploaded message.
        assertEquals("图片全部上传完成", shadowOf(done).getContentText().toString());
    }

    @Test
    public void topicQueueKeepsTopicWhenServerRefusesIt() throws Exception {
        // A result false answer to the create call is the server refusing the topic, with errorMsg
        // as the reason.
        TestBackend.answer("ccplus/mobile/topic/createNewThing.json", "{\"result\":false,\"errorMsg\":\"内容违规\"}");
        PublishTopicModel model = queuedTopic();
        EventBus.getDefault().register(this);
        try {
            Intent start = new Intent(CCApplicationDelegate.getAppContext(), PublishTopicService.class).putExtra("data", model);
            // Started straight from an Intent carrying the model as data, without going through
            // startPublish.
            Robolectric.buildService(PublishTopicService.class, start).create().startCommand(0, 1);
            TestBackend.await(new TestBackend.Condition() {
                @Override
                public boolean holds() {
                    return uploaded != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(uploaded.isSucceed);
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // No PublishService start was recorded, so the pictures of a refused topic never reach the
        // upload queue.
        assertNull(shadowOf(CCApplicationDelegate.getInstance()).getNextStartedService());
        // Reads the topic table directly to show the refused topic's row was kept.
        android.database.Cursor c = PublishDBHelper.getDatabase().rawQuery(
                "SELECT id FROM " + PublishDBHelper.TABLE_TOPIC + " WHERE id = ?", new String[]{model.getId()});
        try {
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
    }
}

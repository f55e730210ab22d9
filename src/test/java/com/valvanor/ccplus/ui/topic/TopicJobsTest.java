/*
 * Drives the topic screens (fresh detail, reply, special-topic page, fresh release and report)
 * against the server from TestBackend.connect, and checks the form fields that each request
 * carried. setUp signs in as user u3, and that id decides which fresh and which comment count as
 * the user's own. tearDown drains the main looper and resets the static image selection, so a
 * picture picked in one test does not carry into the next. Event checks register the test itself
 * on the default EventBus around a single step, and onEvent keeps the last TopicEvent it receives.
 * The publishing tests also read the app's publish database directly to see rows queued, removed
 * or kept as drafts.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.publish.PublishTopicService;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static com.valvanor.ccplus.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fresh detail, its comment rows, posting a fresh, the topic page and reporting. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /**
     * Reassigned in every setUp from TestBackend.connect.
     */
    private StubServer server;

    /**
     * Holds the last TopicEvent that onEvent received while this instance was registered. JUnit
     * creates a new instance for each test, so it starts as null every time.
     */
    private TopicEvent posted;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts connected and signed in.
        server = TestBackend.connect();
        SmartiInfo.UserInfo me = new SmartiInfo.UserInfo();
        // u3 is the signed-in user. The owner test answers a detail whose sponsor is u3, and the
        // comment test treats the second comment as this user's own.
        me.id = "u3";
        PrefUtil.saveUserInfo(me);
        PrefUtil.setHasLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Pending main-looper tasks from the test run first, so they cannot touch the shared
        // selection after it is reset.
        idle();
        // mImageMap and count are static on the application delegate, and pickImage adds to both.
        // Without this reset, a later release screen would open with a picture already chosen.
        CCApplicationDelegate.mImageMap.clear();
        CCApplicationDelegate.count = 0;
    }

    /** The list's row at the position, once the list has laid it out. */
    static View rowOf(final android.widget.ListView list, final int position) {
        // A ListView adds its rows during layout, not when the adapter fills. For example,
        // position 1 needs at least two children before getChildAt(1) can return a row. Child
        // index equals adapter position only while the list is scrolled to its top.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > position;
            }
        });
        return list.getChildAt(position);
    }

    static void idle() {
        // Runs every task queued on the main looper. Tests call it between steps so that dialogs
        // and response callbacks from the previous click settle before the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }


    static AlertDialog latestDialog() {
        // Fails the test when no dialog has been shown. Because this is the most recent dialog, a
        // call made after a menu item opens a confirmation returns the confirmation, not the menu.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * greenrobot EventBus finds subscribers by this public onEvent name and its parameter type, so
     * only TopicEvent posts reach it.
     */
    public void onEvent(TopicEvent event) {
        posted = event;
    }

    private FreshDetailActivity openDetail() {
        // The detail screen takes the topic id t1 in serializable_data. The reply screen later
        // uses the same key for a comment id instead.
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), FreshDetailActivity.class);
        intent.putExtra("serializable_data", "t1");
        // setup drives create, start and resume, so the screen has already issued its loading
        // requests.
        final FreshDetailActivity detail = Robolectric.buildActivity(FreshDetailActivity.class, intent).setup().get();
        // Returns only once both comments of t1 are in the adapter and the header text is filled.
        // The comment tests depend on exactly these two rows, c1 and c2.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return detail.commentAdapter.getCount() == 2
                        && detail.headerHolder.contentText.getText().length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void freshDetailShowsContentAndCommentsFollowsReportsAndPostsRefreshOnBack() {
        FreshDetailActivity detail = openDetail();
        assertTrue(detail.headerHolder.contentText.getText().toString().contains("咖啡馆"));

        // Following targets the fresh's author u2 with item type guanzhu, not the fresh id t1.
        detail.headerHolder.followButton.performClick();
        waitFor("/topic/attention.json");
        assertEquals("guanzhu", sent("/topic/attention.json").form.get("itemType"));
        assertEquals("u2", sent("/topic/attention.json").form.get("itemId"));

        // Lets the follow response finish before the next click.
        idle();
        detail.praiseLayout.performClick();
        waitFor("/topic/praised.json");
        assertEquals("t1", sent("/topic/praised.json").form.get("topicId"));

        idle();
        // For a fresh that is not the user's own, the title-bar menu's item 1 is report. Compare
        // the owner test, where item 1 deletes.
        detail.titleBar.getRightTv().performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        // Registration wraps only the back press, so only its event is captured. The finally block
        // keeps a failed assertion from leaving this instance on the process-wide bus.
        EventBus.getDefault().register(this);
        try {
            detail.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // No wait is needed here, because the post is delivered on the calling thread before
        // onBackPressed returns.
        assertEquals(TopicEvent.Type.refresh, posted.type);
        assertEquals("t1", posted.id);
    }

    @Test
    public void ownerDeletesFreshAndListsHearOfIt() throws Exception {
        // The answered detail has isSponsor true and sponsor u3, which matches the user from
        // setUp. That turns the same menu item into delete.
        TestBackend.answer("ccplus/mobile/topic/getNewDetail.json",
                "{\"result\":true,\"entity\":{\"id\":\"t1\",\"content\":\"我的新鲜事\",\"isSponsor\":true,\"sponsor\":{\"id\":\"u3\"},\"imageLabelList\":[]}}");
        FreshDetailActivity detail = openDetail();
        detail.titleBar.getRightTv().performClick();
        EventBus.getDefault().register(this);
        try {
            shadowOf(latestDialog()).clickOnItem(1);
            // The confirmation opened by item 1 is now the latest dialog, and its positive button
            // confirms the delete.
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("/topic/deleteTopic.json");
            assertEquals("t1", sent("/topic/deleteTopic.json").form.get("id"));
            // The delete event arrives only after the server's reply, so the test polls for posted
            // instead of asserting at once.
            TestBackend.await(new TestBackend.Condition() {
                @Override
                public boolean holds() {
                    return posted != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(TopicEvent.Type.delete, posted.type);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentRowsDeleteOwnAndReplyToOrReportOthers() {
        FreshDetailActivity detail = openDetail();
        // The comment list belongs to the detail's header holder, not to the activity's own
        // layout.
        ListView list = detail.headerHolder.commentList;

        // the second comment is the signed-in user's own: delete after confirming
        rowOf(list, 1).performClick();
        // For the user's own comment, item 0 is delete and needs confirming. The id c2 shows that
        // row 1 maps to the second comment.
        shadowOf(latestDialog()).clickOnItem(0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("/topic/deleteComment.json");
        assertEquals("c2", sent("/topic/deleteComment.json").form.get("id"));

        // another's comment: reply opens the reply screen on that comment
        idle();
        // Row 0 still holds c1, another user's comment, whose menu offers reply and report.
        rowOf(list, 0).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        // For the reply screen, serializable_key carries the topic id and serializable_data
        // carries the parent comment id.
        assertEquals("t1", reply.getStringExtra("serializable_key"));
        assertEquals("c1", reply.getStringExtra("serializable_data"));

        // the reply screen posts the text and returns OK
        ReplyActivity replyScreen = Robolectric.buildActivity(ReplyActivity.class, reply).setup().get();
        // replyScreen is built from the captured intent, so it has both extras. The content and
        // parentId posted below come from them.
        replyScreen.replyEdit.setText("同去");
        replyScreen.submit();
        waitFor("/topic/saveComment.json");
        assertEquals("同去", sent("/topic/saveComment.json").form.get("content"));
        assertEquals("c1", sent("/topic/saveComment.json").form.get("parentId"));

        // report of another's comment
        idle();
        // On another user's comment, item 1 starts the report screen.
        rowOf(list, 0).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void replyRefusesEmptyText() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), ReplyActivity.class);
        // Only the topic id is given; no parent comment is needed to reach the empty-text check.
        intent.putExtra("serializable_key", "t1");
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        // Text made only of spaces is refused like empty text. A toast is shown and the screen
        // stays open.
        reply.replyEdit.setText("   ");
        reply.submit();
        assertEquals(reply.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }

    private TopicSubjectDetailActivity openSpecialTopic() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), TopicSubjectDetailActivity.class);
        // The type extra selects the special-topic kind. Its name, zhuanti, is later sent as
        // topicType for the page's list.
        intent.putExtra("serializable_key", "s1");
        intent.putExtra("type", WaterFallFragment.TopicType.zhuanti);
        final TopicSubjectDetailActivity page = Robolectric.buildActivity(TopicSubjectDetailActivity.class, intent).setup().get();
        // page.topic is set once the detail response has been applied, and the title assertions
        // rely on that.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return page.topic != null;
            }
        });
        return page;
    }

    @Test
    public void specialTopicPageShowsHeaderAndSubscribes() {
        TopicSubjectDetailActivity page = openSpecialTopic();
        assertEquals("美食专题", page.titleTv.getText().toString());
        // Opening the page issues two requests: the detail by id, and the fresh list filtered by
        // the type extra.
        assertEquals("s1", sent("/topic/getSpecialTopicDetail.json").form.get("id"));
        assertEquals("zhuanti", sent("/topic/getNewThingList.json").form.get("topicType"));

        page.subscribeTv.performClick();
        waitFor("/topic/attention.json");
        // Subscribing uses item type zhuantidinyue and sends status as the string "true".
        assertEquals("zhuantidinyue", sent("/topic/attention.json").form.get("itemType"));
        assertEquals("true", sent("/topic/attention.json").form.get("status"));
        // The anonymous Condition below can only capture a final local, and page is not declared
        // final.
        final TopicSubjectDetailActivity shown = page;
        // The page changes only after the response, so the test waits until both the model's flag
        // and the count label agree.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shown.topic.isSubscribe() && "订阅数:4".equals(shown.ztSubscribeCountTv.getText().toString());
            }
        });
    }

    /** Puts a picked picture into the shared selection, as the picker does, and tells the screen. */
    private static void pickImage() throws Exception {
        // TestBackend.pickPicture and count++ do what the picker does to the shared selection. The
        // event with selectCompleted set then tells the open release screen that picking has
        // ended.
        TestBackend.pickPicture("1");
        CCApplicationDelegate.count++;
        ImageSelectEvent event = new ImageSelectEvent();
        event.selectCompleted = true;
        EventBus.getDefault().post(event);
    }

    private FreshReleaseActivity openReleaseFromTopicPage() {
        TopicSubjectDetailActivity page = openSpecialTopic();
        // The topic page starts the release screen. Building it from that intent passes the topic
        // along, which later shows up as specialTopicId s1.
        page.releaseFresh();
        Intent release = shadowOf(page).getNextStartedActivity();
        assertEquals(FreshReleaseActivity.class.getName(), release.getComponent().getClassName());
        return Robolectric.buildActivity(FreshReleaseActivity.class, release).setup().get();
    }

    @Test
    public void postFreshWithImageGoesThroughTopicQueueAndReachesServer() throws Exception {
        FreshReleaseActivity release = openReleaseFromTopicPage();
        release.mEt.setText("新开的咖啡馆");
        pickImage();
        // submit takes the clicked view, and null is passed here. On success the screen finishes
        // at once and leaves the upload to a service.
        release.submit(null);
        assertTrue(release.isFinishing());

        // The queued PublishTopicModel already has a publish_topic row before the service runs, so
        // the post is stored first.
        Intent queued = shadowOf(release).getNextStartedService();
        assertEquals(PublishTopicService.class.getName(), queued.getComponent().getClassName());
        PublishTopicModel model = (PublishTopicModel) queued.getSerializableExtra("data");
        assertEquals(1, countTopicRows(model.getId()));

        // Robolectric only records started services, so the service is created and given its start
        // command by hand.
        Robolectric.buildService(PublishTopicService.class, queued).create().startCommand(0, 1);
        waitFor("/topic/createNewThing.json");
        StubServer.Recorded create = sent("/topic/createNewThing.json");
        assertEquals("新开的咖啡馆", create.form.get("content"));
        assertEquals("s1", create.form.get("specialTopicId"));
        // The image path ends in the model id plus _0.png, where index 0 is the first picked
        // picture.
        assertTrue(create.form.get("imgPath").endsWith(model.getId() + "_0.png"));
        final String id = model.getId();
        // After the server accepts the fresh, its queued row is removed. This happens
        // asynchronously, so the test polls.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return countTopicRows(id) == 0;
            }
        });
        // its picture is handed to the image upload queue
        Intent upload = shadowOf(CCApplicationDelegate.getInstance()).getNextStartedService();
        assertEquals(com.valvanor.ccplus.publish.PublishService.class.getName(), upload.getComponent().getClassName());
    }

    @Test
    public void postRefusesEmptyTextOrNoImage() throws Exception {
        FreshReleaseActivity release = openReleaseFromTopicPage();
        // Whitespace text is refused even with a picture. This test compares the toast to literal
        // text, while the reply test compares it to a string resource.
        release.mEt.setText("  ");
        pickImage();
        release.submit(null);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        release.mEt.setText("没有图片");
        // After clearing the shared map, refreshImages makes the grid match it, so the screen sees
        // no picture.
        CCApplicationDelegate.mImageMap.clear();
        release.mImageGv.refreshImages();
        release.submit(null);
        assertEquals("请添加至少一张图片", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen or queues a publish service.
        assertFalse(release.isFinishing());
        assertNull(shadowOf(release).getNextStartedService());
    }

    @Test
    public void leavingWithContentKeepsDraftOnlyWhenAsked() throws Exception {
        // Back with text and a picture asks whether to keep a draft. The negative button keeps it,
        // leaving a publish_topic row whose data contains the text.
        FreshReleaseActivity release = openReleaseFromTopicPage();
        release.mEt.setText("草稿内容");
        pickImage();
        release.onBackPressed();
        AlertDialog ask = latestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 保存
        idle();
        assertTrue(release.isFinishing());
        assertEquals(1, countDrafts("草稿内容"));

        // A second release screen, this time discarding. The positive button leaves no row and
        // also empties the shared image map.
        FreshReleaseActivity again = openReleaseFromTopicPage();
        again.mEt.setText("不要的内容");
        pickImage();
        again.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 不保存
        idle();
        assertTrue(again.isFinishing());
        assertEquals(0, countDrafts("不要的内容"));
        assertTrue(CCApplicationDelegate.mImageMap.isEmpty());
    }

    /**
     * Opens the app's ccplus_publish.db read-only, so the test's queries cannot change what the
     * app wrote.
     */
    private static SQLiteDatabase publishDb() {
        return SQLiteDatabase.openDatabase(CCApplicationDelegate.getAppContext().getDatabasePath("ccplus_publish.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
    }

    private static int countTopicRows(String id) {
        // Matches the model id exactly, bound as a parameter.
        Cursor c = publishDb().rawQuery("SELECT id FROM publish_topic WHERE id = ?", new String[]{id});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static int countDrafts(String content) {
        // Matches the text anywhere in the stored data column. A % or _ in the content would act
        // as a wildcard.
        Cursor c = publishDb().rawQuery("SELECT data FROM publish_topic WHERE data LIKE ?", new String[]{"%" + content + "%"});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void reportPicksTypeAndSends() {
        ReportModel model = new ReportModel();
        model.publishPerson = "u2";
        model.sourceId = "t1";
        model.publishTime = "2026-12-01 10:00:00";
        // sourceName is the enum constant's name, TopicReport.
        model.sourceName = ReportModel.Type.TopicReport.name();
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), ReportActivity.class);
        intent.putExtra("serializable_key", model);
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        final ListView types = (ListView) report.findViewById(R.id.content_listview);
        // The two report types arrive from the server, so the test waits for the adapter to hold
        // both.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return types.getAdapter().getCount() == 2;
            }
        });

        View submit = report.findViewById(R.id.yg_toolsbar_right);
        // Submitting stays disabled until a report type is chosen.
        assertFalse(submit.isEnabled());

        // Position 1, the second type, is sent as reportTypeId r2.
        shadowOf(types).performItemClick(1);
        ((android.widget.EditText) report.findViewById(R.id.report_content_et)).setText("虚假内容");
        submit.performClick();
        waitFor("/saveReportInfo.json");
        StubServer.Recorded sent = sent("/saveReportInfo.json");
        assertEquals("r2", sent.form.get("reportTypeId"));
        assertEquals("t1", sent.form.get("sourceId"));
        assertEquals("虚假内容", sent.form.get("additionalContent"));
        // The screen finishes only after the server answers the report.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return report.isFinishing();
            }
        });
    }
}

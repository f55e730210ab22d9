/*
 * Robolectric tests for the hawk-eye screens, run against a stub backend that TestBackend connects
 * to before each test. Each test builds a real activity, drives it with clicks, and then checks
 * two things: the form fields the app posted to the backend, read back with sent, and the intents
 * or results the activity produced. openDetail and rowOf wait for asynchronous loads before any
 * view is touched. Every test starts as the signed-in user u3 and ends by draining the main
 * looper.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static com.valvanor.ccplus.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hawk-eye feed of a topic, its detail and replies. */
@RunWith(RobolectricTestRunner.class)
public class HawkEyeJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // Stores a user with id u3 and sets the logged-in flag before any activity is built, so
        // every screen starts as it would for a signed-in user.
        SmartiInfo.UserInfo me = new SmartiInfo.UserInfo();
        me.id = "u3";
        PrefUtil.saveUserInfo(me);
        PrefUtil.setHasLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Runs any work still posted to the main looper, so callbacks left over from one test do
        // not fire during the next.
        idle();
    }

    /** The list's row at the position, once the list has laid it out. */
    static View rowOf(final android.widget.ListView list, final int position) {
        // Polls until the list has more children than the index, because rows appear only after
        // the comment load finishes. The child index matches the adapter position only while the
        // list is scrolled to the top.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > position;
            }
        });
        return list.getChildAt(position);
    }

    static void idle() {
        // Runs every task queued on the main looper right away, including those posted by views
        // and network callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Opens the detail of hawk-eye task h1 and returns it only once both loads have landed: two
     * comments in the adapter and a non-empty header text. Tests that click comment rows depend on
     * both.
     */
    private HawkEyeDetailActivity openDetail() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), HawkEyeDetailActivity.class);
        intent.putExtra("serializable_data", "h1");
        final HawkEyeDetailActivity detail = Robolectric.buildActivity(HawkEyeDetailActivity.class, intent).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return detail.commentAdapter.getCount() == 2
                        && detail.headerHolder.mContent.getText().length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void topicHawkEyeFeedListsTasksAndOpensTheirDetail() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), TopicSubjectDetailActivity.class);
        intent.putExtra("serializable_key", "s1");
        intent.putExtra("type", WaterFallFragment.TopicType.zhuanti);
        intent.putExtra("ishawkeye", true);
        TopicSubjectDetailActivity page = Robolectric.buildActivity(TopicSubjectDetailActivity.class, intent).setup().get();
        // The hawk-eye feed is the fragment placed in the topic page's list container; the cast
        // fails if the ishawkeye extra did not select it.
        final HawkWaterFallFragment feed = (HawkWaterFallFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_list_wrapper);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return feed.adapter != null && feed.adapter.getItemCount() == 2;
            }
        });
        // The feed request must carry the topic key passed in as serializable_key.
        assertEquals("s1", sent("/hawkEye/getHawkEyeList.json").form.get("id"));

        final RecyclerView list = feed.recyclerView;
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // A RecyclerView makes no view holders until it is measured and laid out. The
                // 480×4000 layout is repeated on every poll because the items can arrive after the
                // first pass.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HawkEyeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h1", detail.getStringExtra("serializable_data"));
    }

    @Test
    public void hawkEyeDetailShowsTaskLikesAndOpensReply() {
        HawkEyeDetailActivity detail = openDetail();
        assertEquals("拍下园区里的猫", detail.headerHolder.mContent.getText().toString());
        assertEquals("h1", sent("/hawkEye/getHawkEyeCommentList.json").form.get("id"));

        // Tapping praise on a task that is not yet praised must post isPraised=true for that
        // task's id.
        detail.findViewById(R.id.fresh_detail_praise_ll).performClick();
        waitFor("/hawkEye/setHawkEyePraised.json");
        assertEquals("h1", sent("/hawkEye/setHawkEyePraised.json").form.get("id"));
        assertEquals("true", sent("/hawkEye/setHawkEyePraised.json").form.get("isPraised"));

        // Lets the praise response's posted UI updates run before the next click, so they cannot
        // land between the click and the intent check.
        idle();
        detail.headerHolder.mViewDetailTv.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertTrue(full.getBooleanExtra("loadhtmldata", false));

        idle();
        detail.findViewById(R.id.fresh_detail_comment_tv).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(HawkEyeReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("h1", reply.getStringExtra("serializable_key"));
    }

    @Test
    public void replyToHawkEyeCommentIsSentWithItsParent() {
        HawkEyeDetailActivity detail = openDetail();
        // Row 0 is comment c11. Tapping it opens a menu whose first item starts a reply; that
        // reply intent carries the parent comment id through to the reply screen.
        rowOf(detail.headerHolder.mCommentLV, 0).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(HawkEyeReplyActivity.class.getName(), intent.getComponent().getClassName());

        final HawkEyeReplyActivity reply = Robolectric.buildActivity(HawkEyeReplyActivity.class, intent).setup().get();
        reply.replyEdit.setText("在B座门口");
        // The title bar's right text acts as the send button.
        reply.titleBar.getRightTv().performClick();
        waitFor("/hawkEye/saveHawkEyeComment.json");
        StubServer.Recorded sent = sent("/hawkEye/saveHawkEyeComment.json");
        assertEquals("h1", sent.form.get("hawkeyeId"));
        assertEquals("c11", sent.form.get("parentId"));
        assertEquals("在B座门口", sent.form.get("content"));
        // The activity finishes only after the save call returns, so the test waits for finishing
        // and then checks that RESULT_OK was set.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return reply.isFinishing();
            }
        });
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reply).getResultCode());
    }

    @Test
    public void replyRefusesBlankText() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), HawkEyeReplyActivity.class);
        intent.putExtra("serializable_key", "h1");
        HawkEyeReplyActivity reply = Robolectric.buildActivity(HawkEyeReplyActivity.class, intent).setup().get();
        // Text made only of spaces counts as empty: a toast is shown, no request is made (sent
        // returns null), and the screen stays open.
        reply.replyEdit.setText("   ");
        reply.titleBar.getRightTv().performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(sent("/hawkEye/saveHawkEyeComment.json"));
        assertFalse(reply.isFinishing());
    }

    @Test
    public void ownHawkEyeCommentIsDeleted() {
        HawkEyeDetailActivity detail = openDetail();
        // Row 1 is comment c12. The first menu item asks for confirmation, and only the positive
        // button of that second dialog posts the delete.
        rowOf(detail.headerHolder.mCommentLV, 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("/hawkEye/delHawkEyEComment.json");
        assertEquals("c12", sent("/hawkEye/delHawkEyEComment.json").form.get("id"));
    }
}

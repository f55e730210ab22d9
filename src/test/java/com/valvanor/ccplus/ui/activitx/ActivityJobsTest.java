/*
 * Exercises the activity detail screen under Robolectric against the stub backend. It covers
 * loading an activity, joining and quitting it, the guest and ended cases, and the comment and
 * participant lists in ActivityCommentFragment. It also covers the comment screen those lists
 * open. setUp saves a signed-in user with id u3 before any screen opens, which makes one stub
 * comment the user's own. Tests wait for results with TestBackend.await or waitFor and read
 * outgoing requests with sent and count. idle drains the main looper between steps.
 */
package com.valvanor.ccplus.ui.activitx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.fragment.ActivityCommentFragment;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static com.valvanor.ccplus.TestBackend.count;
import static com.valvanor.ccplus.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity detail with its comments and participants. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    private StubServer server;
    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // Id u3 matches the author of the second stub comment, which is why that row offers
        // deletion.
        SmartiInfo.UserInfo me = new SmartiInfo.UserInfo();
        me.id = "u3";
        PrefUtil.saveUserInfo(me);
        // Without this flag, joining starts a login screen instead, as the guest test checks.
        PrefUtil.setHasLoggedIn(true);
    }

    @After
    public void tearDown() {
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until more than position rows are laid out; getChildAt counts only rows that are laid
     * out, so position must lie within what fits on screen.
     */
    static View rowOf(final ListView list, final int position) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > position;
            }
        });
        return list.getChildAt(position);
    }

    private ActivityDetail3Activity openDetail() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), ActivityDetail3Activity.class);
        // a1 is the activity id the screen posts to getActivityDetail.
        intent.putExtra("serializable_data", "a1");
        final ActivityDetail3Activity detail = Robolectric.buildActivity(ActivityDetail3Activity.class, intent).setup().get();
        // The title comes from the detail answer, so once it shows, the load has finished.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "园区跑步赛".equals(detail.mTitleTv.getText().toString());
            }
        });
        return detail;
    }

    @Test
    public void activityDetailShowsActivityAndJoinsThenQuits() {
        final ActivityDetail3Activity detail = openDetail();
        assertEquals("a1", sent("/activity/getActivityDetail.json").form.get("activityId"));
        assertEquals("运动", detail.mTagTv.getText().toString());
        assertEquals("园区广场", detail.mAddressTv.getText().toString());
        // the share tab lists the activity's fresh
        detail.mViewPager.setCurrentItem(1);
        waitFor("/topic/getNewThingList.json");
        // topicType activity and subjectId a1 tie the list to this activity.
        assertEquals("activity", sent("/topic/getNewThingList.json").form.get("topicType"));
        assertEquals("a1", sent("/topic/getNewThingList.json").form.get("subjectId"));

        // Counting participant requests before the click lets the wait below require a fresh
        // participant load after joining.
        final int membersBefore = count("/activity/getJoinPeople.json");
        detail.mBottomJoinTv.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The join is done when the button shows the sign-out string and the participants
                // have been fetched again.
                return detail.getString(R.string.sign_out).equals(detail.mBottomJoinTv.getText().toString())
                        && count("/activity/getJoinPeople.json") > membersBefore;
            }
        });
        assertEquals("a1", sent("/activity/joinActivity.json").form.get("activityId"));

        // Runs the UI work left over from the join before the second click, which quits.
        idle();
        detail.mBottomJoinTv.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return detail.getString(R.string.sign_up).equals(detail.mBottomJoinTv.getText().toString());
            }
        });
        assertEquals("a1", sent("/activity/exitActivity.json").form.get("activityId"));

        idle();
        detail.mToShareFresh.performClick();
        // Share starts FreshReleaseActivity with type activity and id a1.
        Intent release = shadowOf(detail).getNextStartedActivity();
        assertEquals(FreshReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals(PublishTopicModel.Type.activity, release.getSerializableExtra("type"));
        assertEquals("a1", release.getStringExtra("id"));
    }

    @Test
    public void guestIsSentToLoginInsteadOfJoining() {
        // Cleared before the screen opens, so the guest path is taken.
        PrefUtil.setHasLoggedIn(false);
        ActivityDetail3Activity detail = openDetail();
        detail.mBottomJoinTv.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The check only requires that the class name contains Login.
        assertTrue(next.getComponent().getClassName().contains("Login"));
        assertNull(sent("/activity/joinActivity.json"));
    }

    @Test
    public void endedActivityIsNotJoined() throws Exception {
        // Rewrites the date in the served detail answer to an earlier year, so the activity has
        // already ended.
        String detail = new String(TestBackend.served("ccplus/mobile/activity/getActivityDetail.json"), "UTF-8");
        TestBackend.answer("ccplus/mobile/activity/getActivityDetail.json", detail.replace("2027-12-20", "2020-12-20"));
        ActivityDetail3Activity ended = openDetail();
        ended.mBottomJoinTv.performClick();
        // No request is expected here, so the sleep and idle give any join click time to reach the
        // server before the test checks that none was sent.
        Thread.sleep(300);
        idle();
        assertEquals(ended.getString(R.string.end), ended.mBottomJoinTv.getText().toString());
        assertNull(sent("/activity/joinActivity.json"));
    }

    /** Participants that arrive after the screen is gone are dropped. */
    @Test
    public void participantsArrivingAfterLeavingAreDropped() throws Exception {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), ActivityDetail3Activity.class).putExtra("serializable_data", "a1");
        // The controller is kept so the screen can be driven through pause, stop and destroy.
        ActivityController<ActivityDetail3Activity> screen = Robolectric.buildActivity(ActivityDetail3Activity.class, intent).setup();
        ActivityCommentFragment fragment = screen.get().mActivityCommentFragment;
        final ListView people = (ListView) fragment.getView().findViewById(R.id.ac_detail_join_list);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The stub answer holds two participants.
                return people.getAdapter() != null && people.getAdapter().getCount() == 2;
            }
        });
        screen.pause().stop().destroy();
        idle();
        // Asks for participants again after the screen is destroyed; when the answer arrives it
        // must be dropped without touching the destroyed views.
        fragment.loadMembers();
        // Busy-waits up to 10 seconds for the answer to post a task (the looper stops being idle),
        // then runs that task with idle.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        idle();
    }

    @Test
    public void commentsAndParticipantsListWithRowActions() {
        ActivityDetail3Activity detail = openDetail();
        final ListView comments = (ListView) detail.mActivityCommentFragment.getView().findViewById(R.id.ac_detail_comment_list);
        final ListView people = (ListView) detail.mActivityCommentFragment.getView().findViewById(R.id.ac_detail_join_list);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each stub list holds two rows; row 0 is another user's comment c21 and row 1 is
                // u3's comment c22.
                return comments.getAdapter() != null && comments.getAdapter().getCount() == 2
                        && people.getAdapter() != null && people.getAdapter().getCount() == 2;
            }
        });

        // own comment (by u3): delete after confirming
        rowOf(comments, 1).findViewById(R.id.cc_reply_delete_iv).performClick();
        // The latest alert is the confirm dialog; its positive button sends the delete with
        // commentId c22 and activityId a1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("/activity/deleteComment.json");
        assertEquals("c22", sent("/activity/deleteComment.json").form.get("commentId"));
        assertEquals("a1", sent("/activity/deleteComment.json").form.get("activityId"));

        // another's comment: reply opens the comment screen on that comment, which sends the reply
        idle();
        // Tapping another user's row opens a menu whose first item is the reply.
        rowOf(comments, 0).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AllActivityCommentActivity.class.getName(), reply.getComponent().getClassName());
        // The comment screen is built from the started intent, which carries the parent comment
        // c21.
        AllActivityCommentActivity all = Robolectric.buildActivity(AllActivityCommentActivity.class, reply).setup().get();
        ((android.widget.EditText) all.findViewById(R.id.comment_et)).setText("九点开始");
        all.findViewById(R.id.comment_send_tv).performClick();
        waitFor("/activity/saveComment.json");
        assertEquals("c21", sent("/activity/saveComment.json").form.get("parentId"));
        assertEquals("九点开始", sent("/activity/saveComment.json").form.get("content"));
    }

    @Test
    public void noCommentTipOpensCommenting() throws Exception {
        // An empty list with totalRecords 0 makes the fragment show the no-comment tip.
        TestBackend.answer("ccplus/mobile/activity/getActivityCommentList.json", "{\"result\":true,\"list\":[],\"totalRecords\":0}");
        final ActivityDetail3Activity detail = openDetail();
        final View tip = detail.mActivityCommentFragment.getView().findViewById(R.id.no_comment_tip);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        tip.performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(AllActivityCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The tip opens the comment screen with showKeyboard set to true.
        assertTrue(comment.getBooleanExtra("showKeyboard", false));
    }
}

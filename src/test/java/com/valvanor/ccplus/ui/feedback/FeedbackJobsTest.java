/*
 * Robolectric tests walk the feedback screen from the Me tab through settings, against a stub
 * server that TestBackend.connect provides. The static helpers open the screen, pick a feedback
 * type from the type dialog, and detect the success dialog. Tests use them to check three things:
 * which form fields reach /feedback/saveFeedback.json, how pictures are uploaded first and their
 * stored paths sent, and that validation keeps a submit off the server. Each wait polls
 * TestBackend.await until a condition holds, and every test ends by idling the main looper.
 */
package com.valvanor.ccplus.ui.feedback;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.fragment.MeTabJobsTest;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: type from the server, text, phone when none is bound, submit, my feedback list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * Stub backend for the running test; tests read recorded requests from it, keyed by request
     * path.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    @After
    public void tearDown() {
        // Runs any tasks still queued on the main looper so posted work does not leak into the
        // next test.
        idle();
    }

    /**
     * Drains the Robolectric main looper, which runs posted callbacks such as dialog dismissals
     * and view updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FeedbackActivity openFeedback() {
        // Navigates Me tab, then settings, then the advice entry, so the activity starts the way a
        // user reaches it.
        MySmartiActivity settings = MeTabJobsTest.open(MeTabJobsTest.openMineTab(), R.id.me_settings, MySmartiActivity.class);
        return MeTabJobsTest.open(settings, R.id.setting_advice_cc, FeedbackActivity.class);
    }

    static void pickType(final FeedbackActivity feedback, int index) {
        // The type list is shown in an AlertDialog, so the wait needs both the dialog and the
        // activity's typeDialog field to exist before an item can be clicked.
        feedback.findViewById(R.id.cc_feedback_type_wrapper).performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && feedback.typeDialog != null;
            }
        });
        // Index counts from the top of the dialog's list, so index 1 is the second type offered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** The dialog that says the feedback was sent is up. */
    static boolean successShown(FeedbackActivity feedback) {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one without a message, such as the type list, so the null check
        // comes before comparing with the feedback_success string.
        return latest != null && shadowOf(latest).getMessage() != null
                && feedback.getString(R.string.feedback_success).equals(shadowOf(latest).getMessage().toString());
    }

    @Test
    public void feedbackSendsTypeAndTextThenOpensMyFeedback() {
        final FeedbackActivity feedback = openFeedback();
        TextView send = ((TitleBar) feedback.findViewById(R.id.titlebar)).getRightTv();
        // The park label shows the park saved as selected in PrefUtil.
        assertEquals(PrefUtil.getSelectedPark().name, ((TextView) feedback.findViewById(R.id.cc_feedback_park)).getText().toString());
        // The phone field stays hidden while the signed-in user already has a mobile number; the
        // third test clears it to make the field show.
        assertEquals(View.GONE, feedback.findViewById(R.id.cc_feedback_tel_wrapper).getVisibility());

        pickType(feedback, 1);
        assertEquals("问题报告", ((TextView) feedback.findViewById(R.id.cc_feedback_type)).getText().toString());
        // Send stays disabled after a type is chosen until some text is entered.
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.advice_cc_et)).setText("扫码有时打不开");
        assertTrue(send.isEnabled());
        // The text typed is seven characters long, and the counter reads 193 afterwards.
        assertEquals("193", ((TextView) feedback.findViewById(R.id.feedback_release_et_restcount)).getText().toString());

        // The earlier request is kept so the wait below can tell a new save apart by identity.
        final StubServer.Recorded before = server.last("/feedback/saveFeedback.json");
        send.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return server.last("/feedback/saveFeedback.json") != before && successShown(feedback);
            }
        });
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        StubServer.Recorded sent = server.last("/feedback/saveFeedback.json");
        assertEquals("扫码有时打不开", sent.form.get("content"));
        // Picking the second type sends the id ft2 as feedbackTypeId.
        assertEquals("ft2", sent.form.get("feedbackTypeId"));
        assertEquals(PrefUtil.getSelectedPark().id, sent.form.get("parkId"));
        // With the phone field hidden, the number sent is the signed-in user's mobile.
        assertEquals("13800000000", sent.form.get("feedbackTel"));
        // No pictures were added, so filePath is absent from the form.
        assertNull(sent.form.get("filePath"));

        // Confirming the success dialog finishes the feedback screen and starts the user's
        // feedback list.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(feedback.isFinishing());

        // The list is started from the captured Intent so it receives the same extras the app
        // passed.
        FeedbackListActivity mine = Robolectric.buildActivity(FeedbackListActivity.class, next).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.content_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // At least two rows means the list was filled from the server's answer.
                return list.getAdapter().getCount() >= 2;
            }
        });
    }

    /** With pictures: each is uploaded to the sign-in's image upload address and the feedback carries their stored paths. */
    @Test
    public void feedbackWithTwoPicturesSendsTheirStoredPaths() throws Exception {
        final FeedbackActivity feedback = openFeedback();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Uploads need the image server address from the sign-in, so pictures are only
                // picked once it is known.
                return com.fenlario.Global.getImageServerUrl() != null; // the sign-in's company info has come
            }
        });
        pickType(feedback, 0);
        ((EditText) feedback.findViewById(R.id.advice_cc_et)).setText("路灯坏了");
        feedback.imageGridView.performItemClick(null, 0, 0); // the add cell opens the picker
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        TestBackend.pickPicture("1");
        TestBackend.pickPicture("2");
        // The result Intent is empty; the two pictures were queued through TestBackend.pickPicture
        // beforehand.
        shadowOf(feedback).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());

        ((TitleBar) feedback.findViewById(R.id.titlebar)).getRightTv().performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return successShown(feedback);
            }
        });
        // Upload paths include today's date as yyyyMMdd; the US locale keeps the digits ASCII.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(2, TestBackend.count("/files/upload/" + day + "/"));
        // filePath is a comma-joined list of the paths the upload server returned, one per
        // picture.
        String[] stored = TestBackend.sent("/feedback/saveFeedback.json").form.get("filePath").split(",");
        assertEquals(2, stored.length);
        assertTrue(stored[0].startsWith("/uploaded/") && stored[1].startsWith("/uploaded/") && !stored[0].equals(stored[1]));
    }

    @Test
    public void feedbackRefusesMissingTypeAndMissingPhone() {
        // Captured before the screen opens, so the final assertSame proves neither refused submit
        // sent anything.
        StubServer.Recorded before = server.last("/feedback/saveFeedback.json");
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.advice_cc_et)).setText("建议");
        // submit is called directly, skipping the send button, to run the activity's validation
        // with no type chosen.
        feedback.submit();
        assertEquals(feedback.getString(R.string.must_select_type), ShadowToast.getTextOfLatestToast());

        SmartiInfo.UserInfo user = PrefUtil.getSmartiInfo();
        user.mobile = "";
        PrefUtil.saveUserInfo(user);
        // A fresh activity is built so it reads the now empty mobile when it is created.
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.cc_feedback_tel_wrapper).getVisibility());
        pickType(feedback, 0);
        ((EditText) feedback.findViewById(R.id.advice_cc_et)).setText("建议");
        feedback.submit();
        // With a type and text but no phone, validation stops at the missing number.
        assertEquals("请输入您的联系电话", ShadowToast.getTextOfLatestToast());
        assertSame(before, server.last("/feedback/saveFeedback.json"));
    }
}

/*
 * Robolectric tests that drive the company message centre through its real screens against the
 * test backend. Each test reaches the centre through openMessageCentre (sign in, mine tab, message
 * list, office row) and then opens one of its lists. Loads run asynchronously, so every check on
 * the screen waits through a TestBackend.await condition, and requests are checked afterwards with
 * sent and count. TestBackend.answer replaces a response and has to come before the action that
 * triggers that request. Detail screens are started with start, and their outcome is fed back with
 * receiveResult to see how the list reacts.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.model.msg.AboutMeEntity;
import com.fenlario.model.msg.AppMsgEntity;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.mine.MessageZhongJianActivity;
import com.valvanor.ccplus.utils.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenlario.activity.OfficeScreens.click;
import static com.valvanor.ccplus.TestBackend.count;
import static com.fenlario.activity.OfficeScreens.open;
import static com.fenlario.activity.OfficeScreens.pullUp;
import static com.valvanor.ccplus.TestBackend.sent;
import static com.fenlario.activity.OfficeScreens.signIn;
import static com.fenlario.activity.OfficeScreens.start;
import static com.fenlario.activity.OfficeScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company message centre and its lists: todo, @me, app messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts connected to the backend that the helpers and
        // the sent and count checks use.
        com.fenlario.activity.OfficeScreens.connect();
    }

    /** Mine tab, "我的消息", then the office message row. */
    static EcMsgActivity openMessageCentre() {
        MainActivity main = signIn();
        click(main.findViewById(R.id.tab_mine));
        MessageZhongJianActivity messages = open(main, R.id.me_message, MessageZhongJianActivity.class);
        // Row 0 is the office message row; start below brings up the EcMsgActivity that this tap
        // asked for.
        tapRow((ListView) messages.findViewById(R.id.content_listview), 0);
        final EcMsgActivity centre = start(messages, EcMsgActivity.class);
        // The unread counts arrive asynchronously, so the helper only returns once the backlog
        // badge has turned visible; otherwise the count asserts in the callers would race the
        // request.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return centre.findViewById(R.id.backlog_count_tv).getVisibility() == View.VISIBLE;
            }
        });
        return centre;
    }

    static ListView list(Activity activity) {
        // The adapter sits on the plain ListView that the pull-to-refresh wrapper holds, not on
        // the wrapper itself.
        return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
    }

    static ListView awaitRows(Activity activity, final int rows) {
        final ListView list = list(activity);
        // Waits for an exact row count, so a list that settles at any other size never satisfies
        // the condition.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The office message row opens the centre with the unread counts; a zero count stays hidden. */
    @Test
    public void officeMessageRowShowsUnreadCounts() {
        EcMsgActivity centre = openMessageCentre();
        assertEquals("2", text(centre, R.id.backlog_count_tv));
        assertEquals("3", text(centre, R.id.at_count_tv));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.at_count_tv).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.read_count_tv).getVisibility());
        assertTrue(sent("/ec/message/getUnreadCount.json").form.containsKey("signature"));
    }

    /** Coming back from a list with RESULT_OK reloads the counts. */
    @Test
    public void returningFromListReloadsCounts() throws Exception {
        final EcMsgActivity centre = openMessageCentre();
        click(centre.findViewById(R.id.backlog_rl));
        // The intent is taken from the queue only so it can be handed back with the result below.
        Intent backlog = shadowOf(centre).getNextStartedActivity();
        TestBackend.answer("ec/message/getUnreadCount.json", "{\"todoCount\": 0, \"toReadCount\": 1, \"taskToReadCount\": 4}");
        shadowOf(centre).receiveResult(backlog, Activity.RESULT_OK, null);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return centre.findViewById(R.id.read_count_tv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("4", text(centre, R.id.read_count_tv));
        assertEquals(View.GONE, centre.findViewById(R.id.backlog_count_tv).getVisibility());
        // One request for the first load and one for the reload after RESULT_OK.
        assertEquals(2, count("/ec/message/getUnreadCount.json"));
    }

    /** The todo list, newest first; a finished task leaves it, an approval opens its detail. */
    @Test
    public void backlogOpensTaskAndApprovalAndDropsHandled() {
        BacklogTabActivity backlog = open(openMessageCentre(), R.id.backlog_rl, BacklogTabActivity.class);
        ListView list = awaitRows(backlog, 2);
        // The newest entry comes first, so the task titled 整理本周周报 (id t-12) is row 0.
        assertEquals("整理本周周报", ((RequisitionMaster) list.getAdapter().getItem(0)).getTitle());

        tapRow(list, 0);
        // Peeking leaves the intent queued, so start can still launch the detail from it while the
        // test keeps it for receiveResult.
        Intent taskIntent = shadowOf(backlog).peekNextStartedActivity();
        final TaskDetailActivity task = start(backlog, TaskDetailActivity.class);
        assertEquals("t-12", taskIntent.getStringExtra("id"));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "整理本周周报".equals(text(task, R.id.task_title_tv));
            }
        });
        click(task.findViewById(R.id.task_handle_btn));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return task.isFinishing();
            }
        });
        assertEquals("t-12", sent("/ec/task/finishTask.json").form.get("id"));
        // RESULT_OK removes the handled row, so the list goes from 2 rows to 1.
        shadowOf(backlog).receiveResult(taskIntent, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());

        tapRow(list, 0);
        // The remaining row is an approval; its detail is only inspected here, not started.
        Intent detail = shadowOf(backlog).getNextStartedActivity();
        assertEquals(RequisitionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("from", 0));
        // The approval travels as the JSON of a RequisitionMaster in "data", and it belongs to
        // task t-11.
        assertEquals("t-11", GsonUtil.fromJson(detail.getStringExtra("data"), RequisitionMaster.class).getTaskId());
    }

    /** The to-read row lists tasks sent to read; marking one read drops it. */
    @Test
    public void toReadTaskMarkedReadLeavesList() {
        TaskToReadActivity toRead = open(openMessageCentre(), R.id.read_rl, TaskToReadActivity.class);
        ListView list = awaitRows(toRead, 2);
        // Row 1 is task t-22; "from" 2 makes the detail show the mark-read button instead of a
        // handle button.
        tapRow(list, 1);
        Intent taskIntent = shadowOf(toRead).peekNextStartedActivity();
        assertEquals(2, taskIntent.getIntExtra("from", 0));
        final TaskDetailActivity task = start(toRead, TaskDetailActivity.class);
        assertEquals(task.getString(R.string.task_mark_read), text(task, R.id.task_handle_btn));
        click(task.findViewById(R.id.task_handle_btn));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return task.isFinishing();
            }
        });
        assertEquals("t-22", sent("/ec/task/setRead.json").form.get("id"));
        shadowOf(toRead).receiveResult(taskIntent, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());
        // Only the unmarked task t-21 is left after the result.
        assertEquals("t-21", ((RequisitionMaster) list.getAdapter().getItem(0)).getTaskId());
    }

    /** The @me list is newest first; it marks them read, opens the topic; a short list stops paging. */
    @Test
    public void aboutMeListsMarksReadAndOpensTopic() {
        AboutMeActivity aboutMe = open(openMessageCentre(), R.id.at_rl, AboutMeActivity.class);
        ListView list = awaitRows(aboutMe, 2);
        assertEquals("王芳", ((AboutMeEntity) list.getAdapter().getItem(0)).getMemberName());
        // The first page goes out with an empty lastUpdateTime.
        assertEquals("", sent("/ec/sns/getAboutMeList.json").form.get("lastUpdateTime"));
        // Marking the @me entries read is a separate request that follows the list load, so it is
        // awaited rather than checked at once.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/ec/sns/setAboutMeRead.json") != null;
            }
        });

        tapRow(list, 0);
        Intent topic = shadowOf(aboutMe).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // Row 0 (from 王芳) points at topic tp-2 of type 2.
        assertEquals("tp-2", topic.getStringExtra("topic_ID"));
        assertEquals(2, topic.getIntExtra("topic_type", 0));

        pullUp(aboutMe.findViewById(R.id.listview)); // fewer than 10: nothing more to fetch
        // Still a single list request, so the pull added no fetch.
        assertEquals(1, count("/ec/sns/getAboutMeList.json"));
    }

    /** App messages newest first, page 1 of 5, marked read; a message opens its page. */
    @Test
    public void appMessagesListMarkReadAndOpenPage() {
        AppMessageActivity messages = open(openMessageCentre(), R.id.app_msg_rl, AppMessageActivity.class);
        ListView list = awaitRows(messages, 2);
        assertEquals("报销已到账", ((AppMsgEntity) list.getAdapter().getItem(0)).getTitle());
        // The first request asks for page 1 with 5 rows per page.
        assertEquals("1", sent("/ec/appMessage/getAppMessageList.json").form.get("page"));
        assertEquals("5", sent("/ec/appMessage/getAppMessageList.json").form.get("rows"));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/ec/appMessage/setRead.json") != null;
            }
        });

        // Row 0 carries no page to open, so nothing is started.
        tapRow(list, 0); // no page
        assertNull(shadowOf(messages).getNextStartedActivity());
        tapRow(list, 1);
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Row 1 opens its page in WebActivity, with a URL that contains the meeting page path.
        assertTrue(web.getStringExtra("url_url").contains("/ec/m/meeting/1.html"));
    }

    /** Paging: the next page is asked for; an empty page says there is no more and keeps the list. */
    @Test
    public void appMessagesNextPageEmptySaysNoMore() throws Exception {
        final AppMessageActivity messages = open(openMessageCentre(), R.id.app_msg_rl, AppMessageActivity.class);
        ListView list = awaitRows(messages, 2);
        // An empty appMsgList answers the next page request.
        TestBackend.answer("ec/appMessage/getAppMessageList.json", "{\"appMsgList\": []}");
        pullUp(messages.findViewById(R.id.listview));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return messages.getString(R.string.xlistview_no_more_tip).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The latest list request asked for page 2, and the two rows already shown are kept.
        assertEquals("2", sent("/ec/appMessage/getAppMessageList.json").form.get("page"));
        assertEquals(2, list.getAdapter().getCount());
    }
}

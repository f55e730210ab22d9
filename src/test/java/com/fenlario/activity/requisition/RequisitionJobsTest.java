/*
 * Robolectric tests for the approval screens: the tabbed list reached from the office, the detail
 * screen and the reject screen. The per-tab lists and the popup view are private, so they are read
 * through the reflective field helper. The reject screen is either reached from a detail or built
 * directly by openReject around a fixed RequisitionMaster. Each outcome is checked on the
 * approve.json request, whose approveOperation differs by path: 1 approves, 2 returns to a chosen
 * node, 5 rejects directly and 6 returns to the current node.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.model.address.Member;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.utils.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static com.fenlario.activity.OfficeScreens.click;
import static com.valvanor.ccplus.TestBackend.count;
import static com.fenlario.activity.OfficeScreens.open;
import static com.fenlario.activity.OfficeScreens.openOffice;
import static com.fenlario.activity.OfficeScreens.pickDialogItem;
import static com.valvanor.ccplus.TestBackend.sent;
import static com.fenlario.activity.OfficeScreens.signIn;
import static com.fenlario.activity.OfficeScreens.start;
import static com.fenlario.activity.OfficeScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approvals by tab and rejecting one. */
@RunWith(RobolectricTestRunner.class)
public class RequisitionJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts connected to the backend that sent and count
        // read.
        com.fenlario.activity.OfficeScreens.connect();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not on its
            // superclasses.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as an AssertionError, so the test fails rather than
            // every caller having to handle a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The list page of a tab, once its rows are there. */
    static ListView page(RequisitionActivity activity, int tab, final int rows) {
        // pageViews holds one ListView per tab, indexed by the tab number.
        List<ListView> pages = field(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter(), "pageViews");
        final ListView list = pages.get(tab);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    static RequisitionMaster item(ListView list, int position) {
        return (RequisitionMaster) list.getAdapter().getItem(position);
    }

    static void awaitFinishing(final Activity activity) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    static RequisitionRejectActivity openReject() {
        signIn();
        // The JSON goes through RequisitionMaster and back, so the extra has the form Gson writes
        // for the model: current node 部门审批, nodes apply and deptApprove, and a history that
        // contains only apply.
        String json = GsonUtil.toJson(GsonUtil.fromJson("{\"id\": 31, \"taskId\": \"t-31\", \"orderId\": \"o-31\", \"processId\": \"p-31\","
                + " \"currentTaskName\": \"部门审批\", \"nodeList\": [{\"displayName\": \"申请人\", \"taskName\": \"apply\"},"
                + " {\"displayName\": \"部门审批\", \"taskName\": \"deptApprove\"}],"
                + " \"hisList\": [{\"displayName\": \"申请人\", \"taskName\": \"apply\"}]}", RequisitionMaster.class));
        // setup takes the screen through creation to resumed, the same as a normal launch.
        return Robolectric.buildActivity(RequisitionRejectActivity.class, new Intent().putExtra("data", json)).setup().get();
    }

    static void asOrgAdmin() {
        // The saved member is an organisation admin; only screens built after this call see it.
        Global.saveMember(GsonUtil.fromJson("{\"id\": \"m-001\", \"compId\": \"c-001\", \"isOrgzAdmin\": true}", Member.class),
                null, null, CCApplicationDelegate.getAppContext());
    }

    /** The office's approvals show the four lists; the title popup switches; approving removes the entry. */
    @Test
    public void officeApprovalsListTabsAndApproveRemoves() {
        RequisitionActivity approvals = open(openOffice(), R.id.requisition_entry_tv, RequisitionActivity.class);
        ListView pending = page(approvals, 0, 2);
        assertEquals("采购申请", item(pending, 0).getTitle());
        // One list request for each of the four tabs.
        assertEquals(4, count("/ec/requisition/getRequisitionList.json"));

        TitleBar bar = (TitleBar) approvals.findViewById(R.id.bar);
        click(bar.getTitleLl());
        RequisitionTabFragment fragment = (RequisitionTabFragment) approvals.getSupportFragmentManager().findFragmentById(R.id.content);
        // The popup view is a private field of the fragment, reached the same way as the pages.
        View popup = field(fragment, "popupView");
        // Choosing the "from" filter retitles the bar and shows tab 1, whose first entry is 用车申请.
        click(popup.findViewById(R.id.requisition_popup_from));
        assertEquals(approvals.getString(R.string.requisition_interpose_type_from), bar.getTitleTv().getText().toString());
        assertEquals("用车申请", item(page(approvals, 1, 2), 0).getTitle());

        // Switching back to the approve-to filter before tapping the pending row 1.
        click(popup.findViewById(R.id.requisition_popup_approveto));
        tapRow(pending, 1);
        Intent detailIntent = shadowOf(approvals).peekNextStartedActivity();
        // Entries opened from this list carry type "2".
        assertEquals("2", detailIntent.getStringExtra("type"));
        final RequisitionDetailActivity detail = start(approvals, RequisitionDetailActivity.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The detail loads its content asynchronously; the text 住宿两晚 marks that the load
                // is done.
                return ((TextView) detail.findViewById(R.id.requisition_detail_content_tv)).getText().toString().contains("住宿两晚");
            }
        });
        ((EditText) detail.findViewById(R.id.requisition_detail_suggestion_et)).setText("同意");
        click(detail.findViewById(R.id.requisition_detail_approve_btn));
        awaitFinishing(detail);
        StubServer.Recorded approve = sent("/ec/requisition/approve.json");
        // Approving sends operation 1 for task t-31, with the typed suggestion.
        assertEquals("1", approve.form.get("approveOperation"));
        assertEquals("t-31", approve.form.get("taskId"));
        assertEquals("同意", approve.form.get("approveSuggestion"));

        // The detail's own result intent is handed back, and the approved entry leaves the list,
        // so 2 rows become 1 and 采购申请 remains.
        shadowOf(approvals).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals("采购申请", item(pending, 0).getTitle());
    }

    /** Closing a detail hands back the reloaded entry, which replaces the old one in place. */
    @Test
    public void closedDetailReplacesEntry() {
        RequisitionActivity approvals = open(openOffice(), R.id.requisition_entry_tv, RequisitionActivity.class);
        ListView pending = page(approvals, 0, 2);
        tapRow(pending, 1);
        Intent detailIntent = shadowOf(approvals).peekNextStartedActivity();
        final RequisitionDetailActivity detail = start(approvals, RequisitionDetailActivity.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return ((TextView) detail.findViewById(R.id.requisition_detail_content_tv)).getText().toString().contains("住宿两晚");
            }
        });
        // Closing without acting still sets a result that carries the reloaded entry.
        detail.finish();
        shadowOf(approvals).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The entry is swapped in place at index 1, so the count stays 2.
        assertEquals(2, pending.getAdapter().getCount());
        assertTrue(item(pending, 1).getContent().contains("住宿两晚"));
    }

    /** From the detail, a member returns it to a passed node: operation 2, task "apply". */
    @Test
    public void rejectReturnsToChosenNode() {
        RequisitionActivity approvals = open(openOffice(), R.id.requisition_entry_tv, RequisitionActivity.class);
        tapRow(page(approvals, 0, 2), 1);
        final RequisitionDetailActivity detail = start(approvals, RequisitionDetailActivity.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The history line has to include 组长审批 before the reject flow can offer it as a
                // node.
                return ((TextView) detail.findViewById(R.id.requisition_detail_history_tv)).getText().toString().contains("组长审批");
            }
        });
        click(detail.findViewById(R.id.requisition_detail_reject_btn));
        Intent rejectIntent = shadowOf(detail).peekNextStartedActivity();
        RequisitionRejectActivity reject = start(detail, RequisitionRejectActivity.class);
        // The direct-reject option stays hidden for a member who is not an admin.
        assertEquals(View.GONE, reject.findViewById(R.id.layout_dis_flow).getVisibility());
        click(reject.findViewById(R.id.layout_turn_node));
        click(reject.findViewById(R.id.layout_choose_node));
        // Dialog item 1 is the 组长审批 node, which is sent as jumptaskName leadApprove while taskName
        // stays apply.
        pickDialogItem(1);
        assertEquals("组长审批", ((TextView) reject.findViewById(R.id.tv_choose_node)).getText().toString());
        ((EditText) reject.findViewById(R.id.edit_content)).setText("请补充预算");
        click(reject.findViewById(R.id.tv_right));
        awaitFinishing(reject);
        StubServer.Recorded sentReject = sent("/ec/requisition/approve.json");
        assertEquals("2", sentReject.form.get("approveOperation"));
        assertEquals("apply", sentReject.form.get("taskName"));
        assertEquals("leadApprove", sentReject.form.get("jumptaskName"));
        assertEquals("请补充预算", sentReject.form.get("approveSuggestion"));
        assertEquals("o-31", sentReject.form.get("orderId"));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        // Once the reject screen returns RESULT_OK, the detail closes itself and hands back the
        // task id t-31.
        shadowOf(detail).receiveResult(rejectIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals("t-31", shadowOf(detail).getResultIntent().getStringExtra("id"));
    }

    /** Returning without a chosen node is refused and sends nothing. */
    @Test
    public void returnWithoutNodeIsRefused() {
        RequisitionRejectActivity reject = openReject();
        click(reject.findViewById(R.id.layout_turn_node));
        // Sending with the return-to-node option set but no node chosen only shows the
        // forget_choose_node toast.
        click(reject.findViewById(R.id.tv_right));
        assertEquals(reject.getString(R.string.forget_choose_node), ShadowToast.getTextOfLatestToast());
        assertNull(sent("/ec/requisition/approve.json"));
        assertFalse(reject.isFinishing());
    }

    /** Admin: direct reject sends operation 5; without an option it returns to the current node (6). */
    @Test
    public void adminRejectsDirectlyOrToCurrentNode() throws Exception {
        RequisitionRejectActivity reject = openReject();
        asOrgAdmin();
        // Rebuilt after asOrgAdmin so that the new screen reads the admin member and shows the
        // direct-reject option.
        reject = Robolectric.buildActivity(RequisitionRejectActivity.class, reject.getIntent()).setup().get();
        assertEquals(View.VISIBLE, reject.findViewById(R.id.layout_dis_flow).getVisibility());
        click(reject.findViewById(R.id.layout_dis_flow));
        click(reject.findViewById(R.id.tv_right));
        awaitFinishing(reject);
        assertEquals("5", sent("/ec/requisition/approve.json").form.get("approveOperation"));
        // A direct reject names no target node.
        assertNull(sent("/ec/requisition/approve.json").form.get("jumptaskName"));

        Thread.sleep(600); // the screen takes one send per half second
        // A fresh screen where the direct option is never picked, so it returns to the current
        // node.
        reject = Robolectric.buildActivity(RequisitionRejectActivity.class, reject.getIntent()).setup().get();
        click(reject.findViewById(R.id.tv_right));
        awaitFinishing(reject);
        assertEquals("6", sent("/ec/requisition/approve.json").form.get("approveOperation"));
        // The target node is currentTaskName from openReject (部门审批).
        assertEquals("部门审批", sent("/ec/requisition/approve.json").form.get("jumptaskName"));
    }

    /** A refusal from the server is shown, the sending dialog closes and the screen stays. */
    @Test
    public void serverRefusalIsShown() throws Exception {
        RequisitionRejectActivity reject = openReject();
        // The reply carries a result string, which the screen shows as a toast.
        TestBackend.answer("ec/requisition/approve.json", "{\"result\": \"流程已结束\"}");
        click(reject.findViewById(R.id.tv_right));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "流程已结束".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The latest dialog is the sending dialog, which has to close once the refusal
                // arrives.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(reject.isFinishing());
    }
}

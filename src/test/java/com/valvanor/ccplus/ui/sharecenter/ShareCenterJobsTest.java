/*
 * Tests the share center screens under Robolectric against the stub server: the tender list with
 * its paging, trade filter and keyword search, and the menu's message, application, favourite and
 * membership lists. Each activity is started from the intent the previous screen fired, through
 * next, and registered in opened. tearDown settles pending work and then destroys the registered
 * activities, newest first. Tests change stub answers before opening a screen, so the first load
 * already uses them, and they read what the screens sent through TestBackend.sent.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.WebViewActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareCenterJobsTest {
    /**
     * Static, and reassigned by each setUp, so the static helpers and tests read the current
     * test's server.
     */
    private static StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // A signed-in state is set before the main screen starts, so screens that depend on it
        // open as for a user who is logged in.
        PrefUtil.setHasLoggedIn(true);
        main = started(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Activities this test started; closed after it, so their windows do not outlive it. */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    static <T extends Activity> T started(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** Lets the first frames and the requests they start come back, as they do before a user's next tap. */
    static void settle() {
        // Twenty rounds each move the main looper on by 100 ms of virtual time and sleep 20 ms of
        // real time, about 2 s and 0.4 s in all, so replies from background work can post back and
        // then run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        // Pending requests are settled before the activities are torn down, so replies do not
        // arrive after their screens are destroyed.
        settle();
        // Walks backwards so the last started activity is paused, stopped and destroyed first, the
        // reverse of the order they were opened in.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    static void click(View v) {
        // Re-enabling clicks before every tap stops one tap from blocking the next; idling
        // afterwards runs the work the click posted.
        TestBackend.enableClicks();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the screen started anything other than the expected activity, then builds the
        // next screen from that very intent, so its extras carry over.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return started(Robolectric.buildActivity(type, intent).setup());
    }

    /** Me tab → 我的共享中心. */
    ShareCenterMinactivity openMine() {
        click(main.findViewById(R.id.tab_mine));
        click(main.meFragment.getView().findViewById(R.id.me_share_center));
        return next(main, ShareCenterMinactivity.class);
    }

    static View firstRow(Activity list, String title) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rl_list);
        // Each list these tests open is expected to hold one row, taken as the RecyclerView's
        // first child.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_item_share_center)).getText().toString());
        return row;
    }

    /** Me → my share center → my tenders → its row opens the tender list. */
    ZhaoBiaoInfoActivity openTenders() {
        ShareCenterMinactivity menu = openMine();
        click(menu.findViewById(R.id.ll_myzhaobiao));
        MyZhaoBiaoActivity mine = next(menu, MyZhaoBiaoActivity.class);
        click(firstRow(mine, "示例0"));
        final ZhaoBiaoInfoActivity tenders = next(mine, ZhaoBiaoInfoActivity.class);
        final ListView list = (ListView) tenders.findViewById(R.id.cc_common_list);
        final Spinner trade = (Spinner) tenders.findViewById(R.id.sp_trade);
        final Spinner area = (Spinner) tenders.findViewById(R.id.sp_location);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // one header and one footer around the rows
                return list.getCount() == 4 && trade.getCount() == 2 && area.getCount() == 2;
            }
        });
        return tenders;
    }

    /** The tender list loads, filters by trade, searches by keyword and opens a tender's page. */
    @Test
    public void tenderListFiltersSearchesAndOpens() throws Exception {
        // Rewrites the served fixture so the rows come back with status 40, which must show as
        // expired in the row.
        String expired = new String(TestBackend.served("csc/biddinginfo/grid.do.json"), "UTF-8").replace("\"docStatus\": \"20\"", "\"docStatus\": \"40\"");
        TestBackend.answer("csc/biddinginfo/grid.do.json", expired);
        ZhaoBiaoInfoActivity tenders = openTenders();
        StubServer.Recorded first = sent("/csc/biddinginfo/grid.do");
        // The first load asks for page 1 with 10 rows per page.
        assertEquals("1", first.form.get("pageNo"));
        assertEquals("10", first.form.get("pageSize"));
        ListView list = (ListView) tenders.findViewById(R.id.cc_common_list);
        // Position 1 is the first tender, since position 0 is the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("园区网络设备采购", ((TextView) row.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("星河科技:信息技术", ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString());
        // Passes the view made for row 1 as the convert view for row 2, checking that a reused
        // view is refilled, the status text among it.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        assertEquals("状态：已失效", ((TextView) recycled.findViewById(R.id.tv_status)).getText().toString());

        Spinner trade = (Spinner) tenders.findViewById(R.id.sp_trade);
        // Lets the first load finish before the trade filter changes, so the new request is not
        // mixed up with it.
        settle();
        trade.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Picking trade entry 1 must send its id t-2 as fdTrade.
                return "t-2".equals(sent("/csc/biddinginfo/grid.do").form.get("fdTrade"));
            }
        });

        EditText search = (EditText) tenders.findViewById(R.id.et_editText);
        // The padding spaces test that the keyword is trimmed before it is sent.
        search.setText(" 网络 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/csc/biddinginfo/grid.do").form.containsKey("keyword");
            }
        });
        StubServer.Recorded searched = sent("/csc/biddinginfo/grid.do");
        assertEquals("网络", searched.form.get("keyword"));
        // The search keeps the trade filter picked earlier.
        assertEquals("t-2", searched.form.get("fdTrade"));

        // The row made by getView earlier still handles the tap; the tender page opens in
        // WebViewActivity with the tender's id in the URL.
        row.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url_url"), web.getStringExtra("url_url").contains("/csc/share_center/pages/tenderDetail.html?id=bid-1"));

        click(tenders.findViewById(R.id.iv_min));
        Intent mine = shadowOf(tenders).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), mine.getComponent().getClassName());
        // The link to my page is built on the stub server's base URL.
        assertTrue(mine.getStringExtra("url_url"), mine.getStringExtra("url_url").startsWith(server.url() + "/csc/share_center/pages/mine.html?"));
    }

    /** At the bottom of the list the next page is asked for with the search that found the rows shown. */
    @Test
    public void tenderListLoadsTheNextPageOfTheSameSearch() throws Exception {
        // Sets the page count to 9, so the list sees more pages after the first.
        String pages = new String(TestBackend.served("csc/biddinginfo/grid.do.json"), "UTF-8").replace("\"pageCount\": 1", "\"pageCount\": 9");
        TestBackend.answer("csc/biddinginfo/grid.do.json", pages);
        ZhaoBiaoInfoActivity tenders = openTenders();
        settle();
        ((EditText) tenders.findViewById(R.id.et_editText)).setText("网络");
        final int before = TestBackend.count("/csc/biddinginfo/grid.do");
        final ListView list = (ListView) tenders.findViewById(R.id.cc_common_list);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll lays the list out on a 480x4000 area, so its bottom comes into view
                // and the next-page load can start.
                list.requestLayout();
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return TestBackend.count("/csc/biddinginfo/grid.do") > before;
            }
        });
        StubServer.Recorded next = sent("/csc/biddinginfo/grid.do");
        // Only a page above 1 is checked, since polling may ask for more than one page.
        assertTrue(Integer.parseInt(next.form.get("pageNo")) > 1);
        assertEquals(null, next.form.get("keyword"));
    }

    /** An empty answer says nothing was found; a signed-out user is sent to sign in from a row. */
    @Test
    public void emptySearchAndSignedOutRow() throws Exception {
        ZhaoBiaoInfoActivity tenders = openTenders();
        ListView list = (ListView) tenders.findViewById(R.id.cc_common_list);
        View row = list.getAdapter().getView(1, null, list);
        // Signed out after the row is made, so the tap must send the user to sign in instead of
        // opening the tender.
        PrefUtil.setHasLoggedIn(false);
        row.performClick();
        assertEquals("com.valvanor.ccplus.ui.account.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        settle();
        // An empty row list with page count 0 must raise the nothing-found toast.
        TestBackend.answer("csc/biddinginfo/grid.do.json", "{\"data\":{\"rows\":[],\"pageCount\":0}}");
        EditText search = (EditText) tenders.findViewById(R.id.et_editText);
        search.setText("无此项");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "没有找到您需要的内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // With no rows left, the list holds only its header and footer.
        assertEquals(2, list.getCount());
    }

    /** The share center menu opens the message centre, bid applications and favourites, each with its list. */
    @Test
    public void shareCenterMenuLists() {
        ShareCenterMinactivity mine = openMine();
        click(mine.findViewById(R.id.ll_message));
        // Each menu entry opens its list, whose first row is checked by title.
        firstRow(next(mine, MeaasgeCenteractivity.class), "示例0");

        click(mine.findViewById(R.id.ll_apply_record));
        ToubiaoApplyRecordActivity applied = next(mine, ToubiaoApplyRecordActivity.class);
        // A bid application row opens the tender list.
        click(firstRow(applied, "投标申请记录0"));
        assertEquals(ZhaoBiaoInfoActivity.class.getName(), shadowOf(applied).getNextStartedActivity().getComponent().getClassName());

        click(mine.findViewById(R.id.ll_favorite));
        FavoriteActivity favourites = next(mine, FavoriteActivity.class);
        // The favourite row is tapped without click, so no idling follows; the tender list start
        // is read from the main screen's shadow.
        firstRow(favourites, "示例0").performClick();
        assertEquals(ZhaoBiaoInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** My share center → 开通会员 → 购买记录 lists the purchases. */
    @Test
    public void membershipPurchaseRecords() {
        ShareCenterMinactivity mine = openMine();
        TextView open = (TextView) mine.findViewById(R.id.yg_toolsbar_right);
        // The share center's title bar shows the open-member text on its right, and tapping it
        // opens the membership screen.
        assertEquals(mine.getString(R.string.open_member), open.getText().toString());
        click(open);
        OpenMemberActivity member = next(mine, OpenMemberActivity.class);
        TextView records = member.titleBar.getRightTv();
        assertEquals("购买记录", records.getText().toString());
        click(records);
        // The purchase records screen shows its first record from the stub answer.
        firstRow(next(member, PayrecordActivity.class), "示例0");
    }
}

/*
 * Robolectric tests that drive the home page, the service tab and the message screen against a
 * stub server, checking the requests the app sends and the Intents it starts. Most tests start the
 * main screen through MainShellJobsTest.openMain and wait for asynchronous loads with
 * TestBackend.await. Taps go through click, which drains the main looper before and after the tap
 * and then takes the next Activity started from the main screen. Some tests first swap a canned
 * server answer with TestBackend.answer to reach the refused, empty and offline paths.
 */
package com.valvanor.ccplus.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.MainShellJobsTest;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.account.BindAccountActivity;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.mine.MessageZhongJianActivity;
import com.valvanor.ccplus.ui.park.LocationActivity;
import com.valvanor.ccplus.ui.servicx.ServiceListActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.AutoSwitchTextV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, the service tab, opening a service page and "my messages". */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Stub backend returned by TestBackend.connect; tests read the last recorded request for a
     * path from it and build expected URLs from its base url.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // Also called in tearDown and before every tap in click, so no test relies on an earlier
        // test having called it.
        MainShellJobsTest.enableClicks();
    }

    @After
    public void tearDown() {
        MainShellJobsTest.enableClicks();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so handlers and posted view updates have
        // happened before the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen with the home page bound and its notice footer added. */
    static ServiceFragment home() {
        MainActivity main = MainShellJobsTest.openMain();
        final ServiceFragment home = main.serviceFragment;
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Tests index straight into these lists, so the page counts as ready only at these
                // sizes. topViews 0 holds the banner frame and park switcher, 1 the service grid
                // and fixed entries, and 2 the news ticker, while bottomViews 0 holds more
                // entries.
                return home.topViews.size() == 3 && home.bottomViews.size() == 2;
            }
        });
        return home;
    }

    /** Starts the app, taps a fixed entry of the home page and returns the Intent it starts. */
    public static Intent openFromHome(int entryId) {
        ServiceFragment home = home();
        View entry = home.getView().findViewById(entryId);
        // An entry that is not under the fragment's own view is looked up in the second header,
        // then in the first footer. If none of them holds the id, click receives null and fails
        // with a NullPointerException.
        if (entry == null) {
            entry = home.topViews.get(1).findViewById(entryId);
        }
        return click(entry != null ? entry : home.bottomViews.get(0).findViewById(entryId));
    }

    static View item(GridView grid, int position) {
        // Builds a new cell with no view to recycle. The cell is not attached to the grid, so a
        // click on it reaches only listeners the adapter set on the cell, never the grid's
        // item-click listener.
        return grid.getAdapter().getView(position, null, grid);
    }

    static Intent click(View view) {
        // Idling before the tap lets pending work, such as a just-finished load, reach the views
        // first.
        idle();
        MainShellJobsTest.enableClicks();
        view.performClick();
        // Idling after the tap runs what the click posted, so any Activity it starts is recorded
        // before it is read.
        idle();
        // getNextStartedActivity removes the Intent it returns, so each started screen is seen
        // once. Null means the tap started nothing, which serviceWithoutMobileAsksToBindFirst
        // relies on when a dialog appears instead.
        return shadowOf(MainActivity.getInstance()).getNextStartedActivity();
    }

    @Test
    public void homePageShowsParkServicesNewsAndEntries() {
        ServiceFragment home = home();
        String park = PrefUtil.getSelectedPark().id;
        // The page must be requested for the park saved as selected.
        assertEquals(park, server.last("/ccplus/mobile/getServicePage.json").form.get("parkId"));
        assertEquals("北京", home.parkProvinceTv.getText().toString());
        assertEquals("智慧园区", home.parkNameTv.getText().toString());

        GridView top = (GridView) home.topViews.get(1).findViewById(R.id.cc_service_app_grid);
        // Four cells in the service grid of the second header.
        assertEquals(4, top.getAdapter().getCount());
        Intent service = click(item(top, 0));
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        // The URL must carry the selected park and then an access token. Only the prefix is
        // compared, which leaves the token's value open.
        assertTrue(service.getStringExtra("url_url").startsWith(server.url() + "/ccplus/mobile/service/meeting.html?parkId=" + park + "&access_token="));

        AutoSwitchTextV3 news = (AutoSwitchTextV3) home.topViews.get(2).findViewById(R.id.ad_news_tv);
        Intent newsList = click(news);
        assertEquals("园区新闻", newsList.getStringExtra("url_title"));
        assertTrue(newsList.getStringExtra("url_url").startsWith(server.url() + "/ccplus/mobile/toNewsList.to?parkId="));

        Intent recharge = click(home.topViews.get(1).findViewById(R.id.lin_czzx));
        assertTrue(recharge.getStringExtra("url_url").startsWith(server.url() + "/csc/h5/pages/recharge.html?parkId="));
        Intent visits = click(home.bottomViews.get(0).findViewById(R.id.lin_cgyy));
        assertTrue(visits.getStringExtra("url_url").startsWith(server.url() + "/csc/h5/pages/modelRoomVisits.html?parkId="));
        Intent lampow = click(home.buleBabyImage);
        assertTrue(lampow.getStringExtra("url_url").startsWith(server.url() + "/csc/h5/pages/lampow.html?parkId="));
        // getBooleanExtra defaults to true here, so the check also fails when the Intent has no
        // ifShowTitle extra at all.
        assertTrue(!lampow.getBooleanExtra("ifShowTitle", true));
        Intent store = click(home.topViews.get(1).findViewById(R.id.lin_zjlg));
        // split keeps the part before the first "&access_token". For example,
        // "...?parkId=p&access_token=t" becomes "...?parkId=p". Without that marker, split returns
        // the whole URL.
        assertEquals("http://www.store-app.example/app-download.html?parkId=" + park, store.getStringExtra("url_url").split("&access_token")[0]);

        // The notice footer shows the bottom images of the index-image request.
        assertEquals("1", server.last("/csc/indeximage/getByParam.do").form.get("type"));
        assertEquals(2, home.noticeAdPager.getAdapter().getCount());
    }

    @Test
    public void myServicesGridOpensServiceAndAllServices() {
        ServiceFragment home = home();
        final GridView mine = home.customServiceGrid;
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The personal grid's adapter may still be null when home returns, so it is
                // awaited on its own.
                return mine.getAdapter() != null;
            }
        });
        // The grid asks the server for at most 7 services.
        assertEquals("7", server.last("/ccplus/mobile/getCustomService.json").form.get("rows"));
        assertEquals(3, mine.getAdapter().getCount());
        // The last of the three cells, position 2, is the "全部服务" entry. It opens the native list
        // checked below rather than a web page.
        assertEquals("全部服务", ((TextView) item(mine, 2).findViewById(R.id.name)).getText().toString());
        Intent repair = click(item(mine, 1));
        assertTrue(repair.getStringExtra("url_url").startsWith(server.url() + "/ccplus/mobile/service/repair.html?parkId="));
        Intent all = click(item(mine, 2));
        assertEquals(ServiceListActivity.class.getName(), all.getComponent().getClassName());
    }

    @Test
    public void homeRefreshesOnParkChangeAndFallsBackToSavedCopy() throws Exception {
        final ServiceFragment home = home();
        ParkList.ParkEntity park = new ParkList.ParkEntity("park-002", "二期园区");
        // Rewrites the stored answer so the next load names the second park and has no banners.
        // The regex takes a "banners" array up to its first ']', and replaceFirst changes only the
        // first such match. For example, "banners": [{..},{..}] becomes "banners": [].
        TestBackend.answer("ccplus/mobile/getServicePage.json", new String(TestBackend.served("ccplus/mobile/getServicePage.json"), "UTF-8")
                .replace("\"park-001\", \"name\": \"智慧园区\"", "\"park-002\", \"name\": \"二期园区\"")
                .replaceFirst("\"banners\": \\[[^\\]]*\\]", "\"banners\": []"));
        // A change event on the default EventBus makes the fragment reload. The wait below ends
        // once the new park name is bound.
        EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "二期园区".equals(home.parkNameTv.getText().toString());
            }
        });
        assertEquals("park-002", server.last("/ccplus/mobile/getServicePage.json").form.get("parkId"));
        // A park without banners hides only the banner frame: the switcher row stays and opens the park choice.
        View header = home.topViews.get(0);
        assertEquals(View.GONE, header.findViewById(R.id.frame_layout).getVisibility());
        View switcher = header.findViewById(R.id.image_chose_park);
        // Walks from the switcher up to, but not including, the header. A hidden ancestor would
        // hide the switcher even while its own visibility is VISIBLE, so every level is checked.
        for (View v = switcher; v != header; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertEquals(LocationActivity.class.getName(), click(switcher).getComponent().getClassName());

        // A well-formed answer with result false, as opposed to the unparsable one used further
        // on.
        TestBackend.answer("ccplus/mobile/getServicePage.json", "{\"result\": false}");
        // onRefresh is called directly instead of through a swipe gesture.
        home.onRefresh();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return home.emptyView.getState() == AdapterEmptyView.State.noData;
            }
        });

        // Offline: the copy of the last good load is shown again.
        TestBackend.answer("ccplus/mobile/getServicePage.json", "not json");
        // Clearing the header views means the wait below passes only once the page has been
        // rebuilt. Since "not json" cannot be parsed, that rebuild can only come from the saved
        // copy.
        home.topViews.clear();
        home.onRefresh();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return home.topViews.size() == 3;
            }
        });
        // The empty view is hidden again once the saved copy is shown.
        assertEquals(View.GONE, home.emptyView.getVisibility());
    }

    @Test
    public void serviceTabListsCategoriesAndOpensAService() {
        MainActivity main = MainShellJobsTest.openMain();
        // Idling after the tab tap lets the service list fragment attach before its field is read.
        main.findViewById(R.id.tab_found).performClick();
        idle();
        final ServiceListFragment services = main.serviceListFragment;
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Two category tabs. Tab 1 is checked by its title below.
                return services.categoryTabs.getTabCount() == 2;
            }
        });
        assertEquals(PrefUtil.getSelectedPark().id, server.last("/smarti/mobile/service/getCategoryAndServiceByParentId.json").form.get("parkId"));
        assertEquals("生活服务", services.categoryTabs.getTabAt(1).getText().toString());

        // Row 1 of the content list holds a grid of services. The first cell of that grid opens
        // the repair page for the selected park.
        View row = row(services.contentList, 1);
        GridView grid = (GridView) row.findViewById(R.id.cc_service_app_grid);
        Intent page = click(item(grid, 0));
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url_url").startsWith(server.url() + "/ccplus/mobile/service/repair.html?parkId=" + PrefUtil.getSelectedPark().id));
    }

    @Test
    public void refusedHomePageShowsNoDataWhenItsNoticeArrives() throws Exception {
        // The refusal is installed before the main screen opens, so even the first page load is
        // refused.
        TestBackend.answer("ccplus/mobile/getServicePage.json", "{\"result\":false}");
        ServiceFragment home = MainShellJobsTest.openMain().serviceFragment;
        // The wait ends once the index-image request with type 1 has been recorded. The empty
        // state is checked only after its answer has had time to arrive.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                StubServer.Recorded notice = server.last("/csc/indeximage/getByParam.do");
                return notice != null && "1".equals(notice.form.get("type"));
            }
        });
        // Gives about one second in total (20 rounds of 50 ms). Idling after each sleep handles
        // any answer delivered in the meantime on the main thread before the state is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(AdapterEmptyView.State.noData, home.emptyView.getState());
        // No footer views were added for the refused page.
        assertTrue(home.bottomViews.isEmpty());
    }

    @Test
    public void serviceWithoutMobileAsksToBindFirst() {
        GridView top = (GridView) home().topViews.get(1).findViewById(R.id.cc_service_app_grid);
        SmartiInfo.UserInfo user = PrefUtil.getSmartiInfo();
        // The saved user's mobile is emptied and written back with saveValue, so the next tap on
        // the service cell shows a bind prompt instead of opening the page.
        user.mobile = "";
        PrefUtil.saveValue("smarti_user_info", user);

        // Null because the tap showed a dialog and started nothing.
        assertTrue(click(item(top, 1)) == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The bind screen is read from the application's shadow, not from MainActivity's shadow as
        // in click.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        // The extra defaults to 0, so a missing extra fails. 3 is the value this entry must pass.
        assertEquals(3, bind.getIntExtra("serializable_data", 0));

        // The same cell is tapped again to reach the dialog's other choice. The negative button
        // still opens the service's web page.
        click(item(top, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url_url").startsWith(server.url() + "/ccplus/mobile/service/visitor.html?parkId="));
    }

    @Test
    public void myMessagesListsKindsWithPendingRequests() {
        ServiceFragment home = home();
        // The "my messages" entry sits in the second header.
        Intent open = click(home.topViews.get(1).findViewById(R.id.lin_wdxx));
        assertEquals(MessageZhongJianActivity.class.getName(), open.getComponent().getClassName());

        MessageZhongJianActivity messages = Robolectric.buildActivity(MessageZhongJianActivity.class, open).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.content_listview);
        // Five message kinds are listed at once, before any unread count has arrived.
        assertEquals(5, list.getAdapter().getCount());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll builds a fresh row from the adapter's current data. The check
                // therefore passes once the pending-request count has been applied to row 4.
                View verify = list.getAdapter().getView(4, null, list);
                return "2".equals(((TextView) verify.findViewById(R.id.unread_tv)).getText().toString());
            }
        });
        MainShellJobsTest.enableClicks();
        // performItemClick with position 4 and id 4 runs the list's item-click listener, unlike
        // taps on cells built by item.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(NewFriendsActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays the list out until the row at the position is bound. */
    static View row(final RecyclerView list, final int position) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll measures the list at exactly 480 by 4000 pixels and lays it out, so
                // the RecyclerView binds holders for the rows that fit. A non-null holder shows
                // the row at the position is bound.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The holder is looked up again after the wait, and its itemView is returned.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

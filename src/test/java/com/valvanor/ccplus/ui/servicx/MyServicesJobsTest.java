/*
 * Drives the "my services" editor under Robolectric, reaching it the way a user does from the home
 * page. openMyServices waits for the home page grid, taps its last entry, and waits until the list
 * has loaded its data. toggle switches edit mode on and off through the title bar's right text.
 * Closing edit mode saves the order, which the tests check through requests recorded by the stub
 * server, counted by path before and after each step.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.MainShellJobsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Editing "my services", reached from the home page's all-services entry. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesJobsTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // connect returns the stub server whose recorded requests count and the save assertions
        // read.
        server = TestBackend.connect();
        MainShellJobsTest.enableClicks();
    }

    @After
    public void tearDown() {
        MainShellJobsTest.enableClicks();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen, taps the home page's all-services entry and starts the list. */
    ServiceListActivity openMyServices() {
        final MainActivity main = MainShellJobsTest.openMain();
        final View page = main.serviceFragment.getView();
        final RecyclerView content = (RecyclerView) page.findViewById(R.id.content_listview);
        // The RecyclerView only makes its rows, the grid among them, once it is measured and laid
        // out, so each poll lays it out on a 480x4000 area before looking for the grid and its
        // adapter.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 480, 4000);
                GridView grid = (GridView) page.findViewById(R.id.cc_custom_service_grid);
                return grid != null && grid.getAdapter() != null;
            }
        });
        GridView grid = (GridView) page.findViewById(R.id.cc_custom_service_grid);
        // Clicks are re-enabled just before the tap, so the taps made while opening the main
        // screen cannot block this one.
        MainShellJobsTest.enableClicks();
        // The all-services entry is taken to be the grid's last cell, so the tap goes to index
        // getCount() - 1.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceListActivity.class.getName(), open.getComponent().getClassName());
        final ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, open).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // serviceData stays null until the list's request answers, so this wait makes sure
                // the adapters below are filled.
                return list.serviceData != null;
            }
        });
        return list;
    }

    static List<ServiceItem> mine(ServiceListActivity list) {
        // The double cast through the raw List gives the items the ServiceItem type the tests
        // read; it is unchecked and only holds while the adapter stores ServiceItem objects.
        return (List<ServiceItem>) (List) list.dynamicAdapter.getItems();
    }

    void toggle(ServiceListActivity list) {
        // Idling before and after the tap lets pending UI work finish first, and lets the mode
        // switch and any save it starts get posted.
        idle();
        MainShellJobsTest.enableClicks();
        list.titleBar.getRightTv().performClick();
        idle();
    }

    @Test
    public void editMyServicesAddsSuggestionAndSavesOrder() throws Exception {
        ServiceListActivity list = openMyServices();
        // The stub answer gives two of my services and two suggestions.
        assertEquals(2, mine(list).size());
        assertEquals(2, list.customAdapter.getItemCount());
        assertEquals(2, list.suggestAdapter.getCount());

        toggle(list);
        assertEquals("确定", list.titleBar.getRightTv().getText().toString());
        GridView suggest = list.suggestGrid;
        MainShellJobsTest.enableClicks();
        // Tapping the first suggestion in edit mode appends it to my services, here as the third
        // item s-102, and removes it from the suggestions.
        suggest.getAdapter().getView(0, null, suggest).performClick();
        idle();
        assertEquals("s-102", mine(list).get(2).id);
        assertEquals(1, list.suggestAdapter.getCount());

        // Taking the count first means the wait below is met only by a save sent after this
        // toggle, not by an earlier one.
        final int saves = count("/ccplus/mobile/saveCustomService2.json");
        toggle(list);
        assertEquals("编辑", list.titleBar.getRightTv().getText().toString());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return count("/ccplus/mobile/saveCustomService2.json") > saves;
            }
        });
        JSONObject saved = new JSONObject(server.last("/ccplus/mobile/saveCustomService2.json").body);
        // The order is sent as the ids joined by commas, in list order: the two loaded services,
        // then the added one.
        assertEquals("s-101,s-103,s-102", saved.getString("serviceIds"));
        assertEquals("CC001_301", saved.getString("ccapp_id"));

        // Leaving the list asks the home page to reload its services.
        final int before = count("/ccplus/mobile/getCustomService.json");
        // Finishing the list must make the home page ask for its services again; the baseline
        // count stops the load done earlier from counting.
        list.finish();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return count("/ccplus/mobile/getCustomService.json") > before;
            }
        });
    }

    int count(String path) {
        int n = 0;
        // Matches by path suffix, so every recorded request ending in the path counts, whatever
        // comes before it.
        for (StubServer.Recorded r : server.requests()) {
            if (r.path.endsWith(path)) n++;
        }
        return n;
    }

    @Test
    public void emptyOrRefusedSaveRestoresMyServices() throws Exception {
        ServiceListActivity list = openMyServices();
        int saves = count("/ccplus/mobile/saveCustomService2.json");
        toggle(list);
        // Index 0 is removed twice, which empties the list of two.
        list.dynamicAdapter.remove(mine(list).get(0));
        list.dynamicAdapter.remove(mine(list).get(0));
        toggle(list);
        // An empty list is refused on the client: a toast, both services put back, and no save
        // sent.
        assertEquals("目前不支持清空我的服务", ShadowToast.getTextOfLatestToast());
        assertEquals(2, mine(list).size());
        assertEquals(saves, count("/ccplus/mobile/saveCustomService2.json"));

        // From here the stub refuses every save, so a save that is sent fails and the list must be
        // put back to two services.
        TestBackend.answer("ccplus/mobile/saveCustomService2.json", "{\"result\": false}");
        toggle(list);
        list.dynamicAdapter.remove(mine(list).get(1));
        toggle(list);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "保存失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, mine(list).size());
    }
}

/*
 * Robolectric tests for choosing the current park: the choose-park screen, the default-park screen
 * shown on a device's first sign-in, and what signing in from the splash screen does to the park.
 * setUp connects the stub server, grants location, feeds one fixed GPS fix and stores park-001 as
 * the current park, so every test starts from that park. The helpers open a screen and poll
 * TestBackend.await until its lists have been filled from stub responses. A test can replace the
 * sign-in response with TestBackend.answer before calling signInFromSplash, and sent returns null
 * for a path never called.
 */
package com.valvanor.ccplus.ui.park;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkJobsTest {
    /**
     * The park id the stub sign-in ends up with; tests compare stored and sent ids against it.
     */
    private static final String SAMPLE_PARK = "cd346eee48a444bdbbd3d4b5783cab45";
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        Application app = (Application) CCApplicationDelegate.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // Stored as current before each test; the choose-park screen shows its name as the default
        // park.
        PrefUtil.saveCurrentPark(new ParkList.ParkEntity("park-001", "智慧园区"));
    }

    /**
     * Calls TestBackend.enableClicks, performs the click, then idles the main looper so the work
     * the click posted has run before the caller asserts.
     */
    static void click(View v) {
        TestBackend.enableClicks();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocationActivity openChoosePark() {
        final LocationActivity choose = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Waits for the located park's name and three grid cells: two common parks plus
                // the cell that opens all parks.
                return "软件园".equals(choose.mLocParkTv.getText().toString()) && choose.adapter.getCount() == 3;
            }
        });
        return choose;
    }

    /** Home's park button → the located park is chosen and the screen closes. */
    @Test
    public void chooseLocatedPark() {
        LocationActivity choose = openChoosePark();
        assertEquals("智慧园区", choose.mDefaultParkTv.getText().toString());
        assertTrue(sent("/park/getSingleParkByLonAndLat.json").form.get("lon").startsWith("116.4"));
        // Subscribed only around the click and removed in finally, so a failing click never leaves
        // it on the default bus for later tests.
        ParkEvents events = new ParkEvents();
        EventBus.getDefault().register(events);
        try {
            click(choose.mLocParkTv);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("park-101", PrefUtil.getSelectedPark().id);
        assertEquals("park-101", events.last.data.id);
        assertEquals(ParkRefreshEvent.Type.change, events.last.type);
        assertTrue(choose.isFinishing());
    }

    /** Keeps the last park change the app posted. */
    public static class ParkEvents {
        ParkRefreshEvent last;

        public void onEvent(ParkRefreshEvent event) {
            last = event;
        }
    }

    /** A common park is chosen from the grid; its last cell opens all parks. */
    @Test
    public void chooseCommonPark() {
        LocationActivity choose = openChoosePark();
        // The cell view is built straight from the adapter. Position 2, the last cell, starts
        // AllParkActivity with extra 161 and keeps this screen open, while position 0 selects its
        // park and finishes.
        click(choose.adapter.getView(2, null, choose.mCommonParkGv));
        Intent all = shadowOf(choose).getNextStartedActivity();
        assertEquals(AllParkActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(161, all.getIntExtra("serializable_data", 0));
        assertFalse(choose.isFinishing());

        click(choose.adapter.getView(0, null, choose.mCommonParkGv));
        assertEquals("科技园", PrefUtil.getSelectedPark().name);
        assertTrue(choose.isFinishing());
    }

    static SetDefaultParkActivity openSetDefault(Intent intent) {
        final SetDefaultParkActivity set = Robolectric.buildActivity(SetDefaultParkActivity.class, intent).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll advances the main looper's clock by 500 ms, so work the screen posts
                // with a delay can run before the count is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return set.adapter.getCount() == 2;
            }
        });
        return set;
    }

    /**
     * The first sign-in on a device opens the park choice; the radar finds nearby parks, the picked one
     * is sent as default and the main screen opens. The next sign-in opens the main screen.
     */
    @Test
    public void firstSignInSetsDefaultParkFromNearby() throws Exception {
        // Sets first_start in the app's preferences so this sign-in leads to the default-park
        // screen; the second sign-in at the end then goes straight to MainActivity.
        CCApplicationDelegate.getAppContext().getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE)
                .edit().putBoolean("first_start", true).commit();
        // With hasDefaultPark false, sign-in opens SetDefaultParkActivity instead of the main
        // screen.
        TestBackend.answer("smarti/mobile/userLogin.json", "{\"result\":true,\"access_token\":\"a1b2c3d4e5\","
                + "\"EcUrl\":\"${server}/ec\",\"hasDefaultPark\":false,\"parkId\":\"" + SAMPLE_PARK + "\"}");
        Intent next = signInFromSplash();
        assertEquals(SetDefaultParkActivity.class.getName(), next.getComponent().getClassName());
        SetDefaultParkActivity set = openSetDefault(next);
        assertEquals("寻找到附近园区2个", set.parkCountTv.getText().toString());
        assertEquals(View.VISIBLE, set.dataWrapper.getVisibility());
        assertTrue(sent("/park/getMultipleParkByLonAndLat.json").form.get("lat").startsWith("39.9"));

        // Row 1 holds park-102, which is then sent as the default, stored as the current park, and
        // followed by MainActivity starting.
        click(set.adapter.getView(1, null, set.listView));
        click(set.findViewById(R.id.submit_btn));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefUtil.isSelectedPark();
            }
        });
        assertEquals("park-102", sent("/user/setParkId.json").form.get("parkId"));
        assertEquals("park-102", PrefUtil.getCurrentPark().id);
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), signInFromSplash().getComponent().getClassName());
    }

    /** Nothing is sent before a park is picked; 手动选择 opens all parks. */
    @Test
    public void setDefaultParkNeedsChoice() {
        // A null intent opens the screen without any extras.
        SetDefaultParkActivity set = openSetDefault(null);
        click(set.findViewById(R.id.submit_btn));
        assertEquals("请先选择园区", ShadowToast.getTextOfLatestToast());
        assertNull(sent("/user/setParkId.json"));
        click(set.titleBar.getRightTv());
        Intent all = shadowOf(set).getNextStartedActivity();
        assertEquals(AllParkActivity.class.getName(), all.getComponent().getClassName());
        // The all-parks extra differs by caller: 160 from this screen, 161 from the choose-park
        // screen.
        assertEquals(160, all.getIntExtra("serializable_data", 0));
    }

    static Intent signInFromSplash() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Peeking leaves the started intent in place, and the wait also needs a signed-in
                // member before getNextStartedActivity takes the intent.
                return shadowOf(splash).peekNextStartedActivity() != null && com.fenlario.Global.getCurrentMember() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Signing in with another park makes the sample park current and reports it to the server. */
    @Test
    public void signInSetsSampleParkAsDefault() {
        signInFromSplash();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Waits for both the stored default-park flag and the park report, so the
                // assertions below read settled values.
                return PrefHelper.getBoolean(CCApplicationDelegate.getAppContext(), "has_default_park", false)
                        && sent("/user/setParkId.json") != null;
            }
        });
        assertEquals(SAMPLE_PARK, sent("/user/setParkId.json").form.get("parkId"));
        assertEquals(SAMPLE_PARK, PrefUtil.getCurrentPark().id);
        assertEquals("示例园区", PrefUtil.getCurrentPark().name);
    }

    /** Signing in with the sample park keeps it and reports nothing. */
    @Test
    public void signInWithSampleParkKeepsIt() throws Exception {
        // This response already names the sample park, so sign-in keeps it without sending
        // setParkId.
        TestBackend.answer("smarti/mobile/userLogin.json", "{\"result\":true,\"access_token\":\"a1b2c3d4e5\","
                + "\"EcUrl\":\"${server}/ec\",\"hasDefaultPark\":false,\"parkId\":\"" + SAMPLE_PARK + "\",\"parkName\":\"示例园区\"}");
        signInFromSplash();
        assertEquals(SAMPLE_PARK, PrefUtil.getCurrentPark().id);
        assertNull(sent("/user/setParkId.json"));
    }
}

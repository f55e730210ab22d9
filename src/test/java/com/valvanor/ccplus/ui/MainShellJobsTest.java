/*
 * Drives the main screen reached from the splash: tab order and labels, fragment switching, the
 * sign-in gates on the mine tab and the add popup, and where scan results lead. The static helpers
 * openMain, tap, idle, enableClicks and popup are also used by other test classes, and each
 * assumes TestBackend.connect has already run. Clicks pass through a debouncing listener, so every
 * simulated tap re-enables clicks first. Each tap also runs the main looper before and after, so
 * posted work has finished before the assertions.
 */
package com.valvanor.ccplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.LaunchConfig;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.ui.topic.AllTopicActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell, its "+" popup and the scan started from home. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {

    /**
     * Connects before any activity is built, then clears any debounce left over so the first tap
     * in each test is not swallowed.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.connect();
        enableClicks();
    }

    /**
     * Runs again after each test, so a tap made last cannot hold back the first click of whatever
     * test runs next.
     */
    @After
    public void tearDown() {
        enableClicks();
    }

    /**
     * Clicks are debounced until the clicked view's next frame, which a view outside the window
     * (a list cell built by hand) never gets; this lets the next click through.
     */
    public static void enableClicks() {
        TestBackend.enableClicks(DebouncingOnClickListener.class);
    }

    /**
     * Runs the tasks already due on the main looper, so callbacks queued by a click or a response
     * have run before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from the splash and opens the main screen it leads to. */
    public static MainActivity openMain() {
        // The splash starts main by itself once it has signed in, so the test waits for that start
        // and then builds MainActivity from that exact intent.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        // Idling first lets main finish its start-up work. Each getNextStartedActivityForResult
        // call then removes one queued start and returns null once none are left, so callers see
        // only the starts their own action causes.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drops the starts that came before
        }
        return main;
    }

    /**
     * Idles before the click so pending work settles, and re-enables clicks so the debounce cannot
     * swallow this one. It idles again afterwards, so handlers posted by the click have run by the
     * time tap returns.
     */
    static void tap(View view) {
        idle();
        enableClicks();
        view.performClick();
        idle();
    }

    /**
     * Reads the label from the R.id.name TextView of the tab at that position. The index follows
     * the container's current child order, which a saved launch config can change.
     */
    static String tabName(MainActivity main, int index) {
        return ((TextView) main.tabContainer.getChildAt(index).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void mainShowsFixedTabsSwitchesFragmentsAndKeepsSplashImage() {
        // With no stored launch config, main shows four tabs in a fixed order and opens on the
        // service fragment.
        final MainActivity main = openMain();
        assertEquals(4, main.tabContainer.getChildCount());
        assertEquals("主页", tabName(main, 0));
        assertEquals("服务", tabName(main, 1));
        assertEquals("社区", tabName(main, 2));
        assertEquals("我的", tabName(main, 3));
        assertTrue(main.serviceFragment.isVisible());

        // Tapping the second tab hides the service fragment rather than removing it, so both
        // fragments stay attached.
        tap(main.findViewById(R.id.tab_found));
        idle();
        assertTrue(main.serviceListFragment.isVisible());
        assertTrue(main.serviceFragment.isHidden());

        // The splash background of the next launch comes from the index-image request.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefUtil.getSplashBackImageModel() != null;
            }
        });
        // Only the first image's URL is checked; it must match what the backend returns for the
        // index-image request.
        assertEquals("banner1.png", PrefUtil.getSplashBackImageModel().indeximage.get(0).imageUrl);

        // Pending partner requests show on the community tab.
        final TextView badge = (TextView) main.messageTab.findViewById(R.id.red_dot_view);
        // The badge text is set from an asynchronous request, so it is polled until it shows the
        // count of two that the backend reports.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "2".equals(badge.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Back leaves the main screen running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is handled here without finishing the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void launchConfigOrdersTabsAndLeavesOutUnknownNames() {
        // Four tabs with mixed sort values. Sorted by sort they are 0 service, 1 found, 2 a name
        // no tab has, and 3 mine. The unknown name is dropped, leaving three children in the order
        // service, found, mine.
        LaunchConfig config = new LaunchConfig();
        config.tabs = new ArrayList<>();
        String[][] tabs = {{"我的", "3"}, {"发现", "1"}, {"服务", "0"}, {"其他", "2"}};
        for (String[] t : tabs) {
            LaunchConfig.Tab tab = new LaunchConfig.Tab();
            tab.tabCNName = t[0];
            tab.sort = Integer.parseInt(t[1]);
            config.tabs.add(tab);
        }
        // Main reads the config from preferences when it is built, so the config must be saved
        // before openMain.
        PrefUtil.saveValue("launch_config", config);
        try {
            MainActivity main = openMain();
            assertEquals(3, main.tabContainer.getChildCount());
            assertEquals(R.id.tab_service, main.tabContainer.getChildAt(0).getId());
            assertEquals(R.id.tab_found, main.tabContainer.getChildAt(1).getId());
            assertEquals(R.id.tab_mine, main.tabContainer.getChildAt(2).getId());
            assertTrue(main.serviceFragment.isVisible());
        } finally {
            // The finally block overwrites the saved config so the reordered tabs do not carry
            // over to later tests, even when an assertion fails.
            PrefUtil.saveValue("launch_config", "");
        }
    }

    @Test
    public void mineTabAndPopupEntriesNeedSignIn() throws Exception {
        MainActivity main = openMain();
        // Sign-in is switched off only after main is open, so the gate is checked when the tab is
        // tapped, not at start-up.
        PrefUtil.setHasLoggedIn(false);
        tap(main.findViewById(R.id.tab_mine));
        idle();
        // While signed out, the mine fragment is never created; the tap starts the sign-in screen
        // instead.
        assertNull(main.meFragment);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The popup is shown directly rather than from the toolbar, and its topic entry is gated
        // the same way.
        main.showAddTypePopup();
        tap(popup(main).getContentView().findViewById(R.id.cc_add_a_topic));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // signed in afterwards, the same tab opens the mine page
        PrefUtil.setHasLoggedIn(true);
        tap(main.findViewById(R.id.tab_mine));
        assertTrue(main.meFragment.isVisible());
    }

    /**
     * MainActivity keeps the popup in a private field, so it is read by reflection. The next test
     * keeps one reference across several showAddTypePopup calls, so it relies on this field
     * keeping the same instance.
     */
    static PopupWindow popup(MainActivity main) throws Exception {
        Field field = MainActivity.class.getDeclaredField("addTypePopup");
        field.setAccessible(true);
        return (PopupWindow) field.get(main);
    }

    @Test
    public void addButtonPopupOpensPublishTopicsAndActivities() throws Exception {
        MainActivity main = openMain();
        // Opens the popup from the service fragment's toolbar add button, the same path a user
        // takes.
        tap(main.serviceFragment.getView().findViewById(R.id.toolbar_add));
        idle();
        PopupWindow popup = popup(main);
        assertTrue(popup.isShowing());
        String month = ((TextView) popup.getContentView().findViewById(R.id.fresh_year_month)).getText().toString();
        // The header must read two digits, a slash and four digits. Only the format is checked, so
        // the test does not depend on the clock.
        assertTrue(month, month.matches("\\d\\d/\\d{4}"));

        // The activity entry starts the multi-image picker for a result, with request code 104,
        // rather than as a plain start.
        tap(popup.getContentView().findViewById(R.id.cc_add_a_activity));
        ShadowActivity.IntentForResult publish = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageMutiPickActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals(104, publish.requestCode);

        // The popup is reopened before each further entry, and the reference read earlier still
        // reaches its views.
        main.showAddTypePopup();
        tap(popup.getContentView().findViewById(R.id.cc_add_a_topic));
        assertEquals(AllTopicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.showAddTypePopup();
        tap(popup.getContentView().findViewById(R.id.cc_add_a_scan));
        // The expected screen is given as a class-name string rather than a class reference.
        assertEquals("com.valvanor.ccplus.ui.activitx.AllActivityActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanFromHomeOpensResultOrAddFriend() {
        MainActivity main = openMain();
        // The toolbar scan button starts the capture screen for a result, with request code 182.
        tap(main.serviceFragment.getView().findViewById(R.id.toolbar_scan));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(182, scan.requestCode);

        // Plain scanned text opens the scan-result screen and passes the same text on under the
        // result extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "工位 A-12"));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("工位 A-12", shown.getStringExtra("result"));

        // A result shaped like addfriends_<id>_x is split so that the middle part, u-301 here,
        // becomes the friend id sent under serializable_data.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "addfriends_u-301_x"));
        Intent friend = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("u-301", friend.getStringExtra("serializable_data"));

        // A cancelled scan opens nothing.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the scan screen's own start
        }
        // A cancelled result with no data intent must not start anything or tear down the service
        // fragment.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.serviceFragment);
    }
}

package com.fenlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlario.Global;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way to the office screens in tests: signed in from the splash, through the mine tab. */
public final class OfficeScreens {

    private OfficeScreens() {
    }

    /** Connects the backend; TestBackend.sent() looks only at requests made after this. */
    public static void connect() throws Exception {
        TestBackend.connect();
        PrefUtil.saveAccount(new Account("13800000000", "secret"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a user does, each tap after the last one's frame. */
    public static void click(View v) {
        TestBackend.enableClicks(butterknife.internal.DebouncingOnClickListener.class);
        v.performClick();
        idle();
    }

    /** The app started from the splash, signed in, with the company member stored. */
    public static MainActivity signIn() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return !TextUtils.isEmpty(Global.getCompanyId()) && Global.getImageBaseUrl() != null;
            }
        });
        return main;
    }

    /** Mine tab, then "我的应用". */
    public static OfficeActivity openOffice() {
        MainActivity main = signIn();
        click(main.findViewById(R.id.tab_mine));
        return open(main, R.id.me_office, OfficeActivity.class);
    }

    /** Clicks the view of the screen and starts the screen it asks for. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        idle();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started earlier (e.g. the office's join prompt) are not what the click opens
        }
        click(from.findViewById(viewId));
        return start(from, expected);
    }

    /** Starts the next screen the activity asked for, which must be of the class. */
    public static <T extends Activity> T start(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps a row of a list as a user does. */
    public static void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        int flat = position + list.getHeaderViewsCount();
        list.performItemClick(adapter.getView(flat, null, list), flat, adapter.getItemId(flat));
        idle();
    }

    /** Picks an item of the latest dialog's list. */
    public static void pickDialogItem(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** A finger pulling the list up past its end. */
    public static void pullUp(View pullToRefresh) {
        long now = android.os.SystemClock.uptimeMillis();
        pullToRefresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 900, 0));
        pullToRefresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_MOVE, 10, 800, 0));
        pullToRefresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 10, 300, 0));
        pullToRefresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 30, android.view.MotionEvent.ACTION_UP, 10, 300, 0));
        idle();
    }
}

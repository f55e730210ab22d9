/*
 * Robolectric tests that drive the attendance punch screen against a stub HTTP server. setUp
 * connects the server, grants location and phone permissions and feeds one fixed GPS fix.
 * openLocated walks from the office screen into KaoqinActivity and blocks until the place check
 * has gone out and the location label has left its waiting text. Each test then clicks and polls
 * until the screen or a dialog shows the expected state. A test that needs another response
 * replaces that path with TestBackend.answer before calling openLocated, and sent returns the
 * recorded request for a path, or null when none was made.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.KaoqinRecord;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KaoqinJobsTest {
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        Application app = (Application) CCApplicationDelegate.getAppContext();
        // Granted before any activity is built, so every screen created later already holds these
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and feeds one fix at latitude 39.9, longitude 116.4; the punch test checks
        // that the sent lon and lat start with these digits, so changing them breaks those
        // asserts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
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

    /** Office apps → 考勤打卡, located and inside an attendance area. */
    static KaoqinActivity openLocated() {
        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        // Drains anything OfficeActivity started during setup, so the next read returns only the
        // activity started by the attendance entry click.
        shadowOf(office).getNextStartedActivity();
        click(office.findViewById(R.id.kq_entry_tv));
        Intent next = shadowOf(office).getNextStartedActivity();
        assertEquals(KaoqinActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the office screen produced, so any extras it carries reach
        // the screen.
        final KaoqinActivity kq = Robolectric.buildActivity(KaoqinActivity.class, next).setup().get();
        // Needs both parts: the request alone can be recorded before its response has replaced the
        // waiting text in the label.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/kq/checkKqPlace.json") != null && !"获取位置中...".equals(kq.locationTv.getText().toString());
            }
        });
        return kq;
    }

    /** Located in the area, today's records show, and a punch is sent, shown and stored. */
    @Test
    public void punchInsideAttendanceArea() {
        final KaoqinActivity kq = openLocated();
        assertEquals("已经进入考勤区域", kq.locationTv.getText().toString());
        assertTrue(kq.recordIv.isEnabled());
        StubServer.Recorded check = sent("/kq/checkKqPlace.json");
        assertTrue(check.form.get("lon").startsWith("116.4"));
        assertTrue(check.form.get("lat").startsWith("39.9"));
        // The morning time comes from a later day-data response, so it is polled for rather than
        // read at once.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "08:52".equals(kq.dayTv.getText().toString());
            }
        });

        click(kq.recordIv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "18:05".equals(kq.nightTv.getText().toString());
            }
        });
        StubServer.Recorded punch = sent("/kq/kqPunch.json");
        assertEquals("place-1", punch.form.get("placeId"));
        // The punch carries the same longitude as the place check, so both requests use the one
        // fix from setUp.
        assertEquals(check.form.get("lon"), punch.form.get("lon"));
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("打卡成功", shadowOf(done).getTitle().toString());
        assertTrue(shadowOf(done).getMessage().toString().contains("2026-12-16 18:05:00"));
        // The punch result is also kept in preferences as the afternoon time, with seconds.
        assertEquals("18:05:00", PrefUtil.getKaoqinRecord().afternoonTime);

        click(kq.findViewById(R.id.cc_kq_bottom_rl));
        assertEquals(KaoqinListActivity.class.getName(), shadowOf(kq).getNextStartedActivity().getComponent().getClassName());
    }

    /** The afternoon record shows its time when the afternoon punch was made (after noon). */
    @Test
    public void afternoonRecordShowsItsTime() throws Exception {
        // Registered before the screen opens so its first day-data request gets this body: no
        // morning punch, an afternoon punch at 17:31.
        TestBackend.answer("ec/kq/getKqDayData.json", "{\"result\":\"success\",\"RealExcelModel\":"
                + "{\"morning\":false,\"afternoon\":true,\"afternoonTime\":\"17:31\"}}");
        final KaoqinActivity kq = openLocated();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "未正常打卡".equals(kq.dayTv.getText().toString());
            }
        });
        // Per the javadoc, the afternoon time shows only after noon, so before noon on the test
        // machine's clock only the morning field is checked.
        if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM) {
            assertEquals("17:31", kq.nightTv.getText().toString());
        }
    }

    /** Outside every area the punch stays off. */
    @Test
    public void outsideAreaCannotPunch() throws Exception {
        // With isInPlace false the punch button stays disabled, and the day data is never
        // requested.
        TestBackend.answer("ec/kq/checkKqPlace.json", "{\"result\":\"success\",\"isInPlace\":false}");
        KaoqinActivity kq = openLocated();
        assertEquals(kq.getString(R.string.attendance_not_in_location), kq.locationTv.getText().toString());
        assertFalse(kq.recordIv.isEnabled());
        assertNull(sent("/kq/getKqDayData.json"));
    }

    /** With both of today's punches stored, another punch is refused locally. */
    @Test
    public void fullDayRefusesPunch() {
        // Only the hour is changed, so both entries fall on today's date: 9 o'clock stored as AM
        // and 18 o'clock as PM, filling both of today's slots.
        KaoqinRecord record = new KaoqinRecord();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        record.put(c.getTime(), Calendar.AM);
        c.set(Calendar.HOUR_OF_DAY, 18);
        record.put(c.getTime(), Calendar.PM);
        PrefUtil.saveKaoqinData(record);
        KaoqinActivity kq = openLocated();
        click(kq.recordIv);
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("打卡失败", shadowOf(refused).getTitle().toString());
        assertEquals("您当日打卡次数过于频繁", shadowOf(refused).getMessage().toString());
        // The refusal happens on the device: no punch request reaches the server.
        assertNull(sent("/kq/kqPunch.json"));
    }

    /** 刷新 lists the company's attendance areas. */
    @Test
    public void refreshListsAreas() {
        KaoqinActivity kq = openLocated();
        click(kq.refreshTv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                // String.valueOf turns a null title into the text "null" instead of throwing while
                // no titled dialog exists yet.
                return d != null && "您可以在以下考勤区域打卡".equals(String.valueOf(shadowOf(d).getTitle()));
            }
        });
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The area names arrive joined by a comma and a space.
        assertTrue(shadowOf(areas).getMessage().toString().startsWith("总部大楼, 研发中心"));
    }
}

/*
 * Robolectric tests for the mine tab and the screens its rows open. openMineTab starts the app
 * from the splash screen, feeds the splash's next Intent into MainActivity and switches to the
 * tab. From there, open taps a row, asserts which Activity class it started and builds that
 * Activity from the same Intent. Asynchronous content is awaited with TestBackend.await, and row
 * forces RecyclerView rows to bind. qrText decodes the QR card's bitmap with ZXing so that the
 * code's contents can be compared. The last test builds the schedule screen directly with extras
 * to reach its other mode.
 */
package com.valvanor.ccplus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.ui.mine.MyAboutWeZhongjian;
import com.valvanor.ccplus.ui.mine.MyHelpCenterZhongjian;
import com.valvanor.ccplus.ui.mine.MyQrActivityZhongjian;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab ("我的") and the pages its rows open: QR card, bills, contacts, about, help, schedule. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is connected for every test, but no reference to it is kept here.
        TestBackend.connect();
    }

    @After
    public void tearDown() {
        // Runs whatever the test left queued on the main looper before the test ends.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from the splash and opens the mine tab. */
    public static MainActivity openMineTab() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the Intent recorded, so getNextStartedActivity
                // below can still take it.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        // MainActivity is built with the splash's Intent, so it receives the same action and
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        // Fails early when the tab tap did not create the fragment.
        assertNotNull(main.meFragment);
        return main;
    }

    /** Clicks a row of the activity and starts the screen it asks for. */
    public static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
        idle();
        // The row is looked up in the given Activity, so rowId must be in its view hierarchy. A
        // missing id gives a NullPointerException.
        from.findViewById(rowId).performClick();
        idle();
        // Takes, and so removes, the Intent the tap started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs the new Activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Lays the list out until the row at the position is bound. */
    public static View row(final RecyclerView list, final int position) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Each poll measures and lays the list out at exactly 480 by 4000 pixels so that
                // holders are bound for the rows that fit.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Decodes the QR code an image view shows. */
    public static String qrText(ImageView view) throws Exception {
        // The cast expects a BitmapDrawable; any other drawable gives a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel, width times height. For example, a 300 by 300 code needs 90000
        // entries, filled row by row with a stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into luminance, HybridBinarizer reduces it to
        // black and white, and QRCodeReader decodes it. When no code is found the reader throws,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void mineTabShowsUserAndQrRowShowsAddFriendCode() throws Exception {
        MainActivity main = openMineTab();
        assertEquals("小园", ((TextView) main.meFragment.getView().findViewById(R.id.name)).getText().toString());

        final MyQrActivityZhongjian qr = open(main, R.id.me_qr, MyQrActivityZhongjian.class);
        assertEquals("张三", ((TextView) qr.findViewById(R.id.cc_qrname_tv)).getText().toString());
        final ImageView code = (ImageView) qr.findViewById(R.id.cc_qrview_iv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The code image is set asynchronously, so it is awaited before decoding.
                return code.getDrawable() != null;
            }
        });
        // The code must hold a fixed prefix followed by the saved user's id.
        assertEquals("addfriends_" + PrefUtil.getSmartiInfo().id, qrText(code));
    }

    @Test
    public void billRowListsBillsAndOpensOne() {
        BillActivity bills = open(openMineTab(), R.id.me_bill, BillActivity.class);
        final RecyclerView list = (RecyclerView) bills.findViewById(R.id.recycler);
        // Binding row 0 first also guarantees the adapter has its data before the count is
        // checked.
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("停车费", ((TextView) first.findViewById(R.id.cc_bill_item_name_tv)).getText().toString());
        assertEquals("进行中", ((TextView) first.findViewById(R.id.cc_bill_item_status_tv)).getText().toString());
        // Row 1 is bound on demand to read the second bill's status.
        assertEquals("已结束", ((TextView) row(list, 1).findViewById(R.id.cc_bill_item_status_tv)).getText().toString());

        first.performClick();
        Intent web = shadowOf(bills).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Tapping a bill opens a web page whose URL holds the bill's path and the park.
        assertTrue(web.getStringExtra("url_url").contains("/m/bill/B2026120101.html?parkId="));
    }

    @Test
    public void contactsRowListsFriends() {
        ContactsAcitivity contacts = open(openMineTab(), R.id.me_contacts, ContactsAcitivity.class);
        final ListView list = (ListView) contacts.findViewById(R.id.content_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The contact list must reach exactly two rows.
                return list.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void helpAndAboutRowsOpenTheirPages() {
        MainActivity main = openMineTab();
        MyHelpCenterZhongjian help = open(main, R.id.me_help, MyHelpCenterZhongjian.class);
        // textOf fails with "not shown" if the help text is absent. The equality then checks the
        // first matching view's full text.
        assertEquals(help.getString(R.string.help_center_tip), textOf(help.findViewById(android.R.id.content), R.string.help_center_tip));
        // The about screen only has to open.
        open(main, R.id.me_about, MyAboutWeZhongjian.class);
    }

    @Test
    public void scheduleRowShowsCalendarWhoseAddOpensNewSchedule() {
        MainActivity main = openMineTab();
        Schedule4OtherActivity schedule = open(main, R.id.me_schedule, Schedule4OtherActivity.class);
        // Extra idling runs work the calendar posted during setup before its views are read.
        idle();
        View add = schedule.findViewById(R.id.add_schedule_tv);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The date uses the yyyy-MM-dd pattern expected in the date extra below. substring(0, 4)
        // keeps only the four-digit year for the month label check.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((TextView) schedule.findViewById(R.id.calendar_currentMonth)).getText().toString()
                .startsWith(today.substring(0, 4)));

        add.performClick();
        // The started Intent is read from the main screen's shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(today, next.getStringExtra("date"));
    }

    @Test
    public void othersScheduleHidesAdd() {
        // schedule_type 1 together with a name extra puts the screen in the mode for someone
        // else's schedule, where the add button must be hidden.
        Intent intent = new Intent().putExtra("schedule_type", 1).putExtra("serializable_name", "王芳");
        Schedule4OtherActivity schedule = Robolectric.buildActivity(Schedule4OtherActivity.class, intent).setup().get();
        idle();
        assertEquals(View.GONE, schedule.findViewById(R.id.add_schedule_tv).getVisibility());
    }

    /** The text of the first view under root that shows the string. */
    static String textOf(View root, int stringId) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // first match may therefore hold longer text, which callers compare themselves.
        root.findViewsWithText(found, root.getContext().getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("not shown", found.size() > 0);
        return ((TextView) found.get(0)).getText().toString();
    }
}

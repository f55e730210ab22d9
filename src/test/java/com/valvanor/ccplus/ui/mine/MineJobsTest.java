/*
 * Robolectric tests for the personal center, the settings screen and the screens opened from it,
 * run against a stub server that setUp connects before each test. Screens are reached through
 * helpers shared with MeTabJobsTest (openMineTab, open, row, qrText). The local helpers poll
 * through TestBackend.await, either for an exact text in a view or for a new request to a path.
 * Recorded requests outlive a single test, so a test that checks a request caused by a click first
 * captures server.last(path), then waits for a different record; otherwise an older request to the
 * same path would satisfy the check at once. Response overrides with TestBackend.answer are set
 * before the screen that fetches them is opened.
 */
package com.valvanor.ccplus.ui.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.service.DownLoadUpdateService;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.IntroActivity;
import com.valvanor.ccplus.ui.LanguageActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.valvanor.ccplus.ui.fragment.MeTabJobsTest.open;
import static com.valvanor.ccplus.ui.fragment.MeTabJobsTest.openMineTab;
import static com.valvanor.ccplus.ui.fragment.MeTabJobsTest.qrText;
import static com.valvanor.ccplus.ui.fragment.MeTabJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine and settings: personal center, settings, name edit, QR, push, about and update, app QR, fans, collections, language. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Replaced before each test by setUp; the static helpers take the server as a parameter
     * instead of reading this field.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper, so tasks posted by a test's last step execute
        // inside that test.
        idle();
    }

    /**
     * Runs every task currently due on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the view's whole text equals the given string; a partial match never passes.
     */
    static void awaitText(final TextView view, final String text) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Waits for a request to the path newer than the given one (the server serves the whole run). */
    static void awaitRequest(final StubServer server, final String path, final StubServer.Recorded before) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Records are compared by reference, so a new request with identical content still
                // counts; when before is null, any recorded request passes.
                return server.last(path) != null && server.last(path) != before;
            }
        });
    }

    /**
     * Goes through the mine tab and its settings entry, so the settings screen starts from the
     * intent the app itself builds.
     */
    static MySmartiActivity openSettings() {
        return open(openMineTab(), R.id.me_settings, MySmartiActivity.class);
    }

    static PersonalInfoActivity openOwnProfile() {
        PersonalInfoActivity profile = open(openMineTab(), R.id.me_header, PersonalInfoActivity.class);
        // The fan count appears only after the personal info has loaded, so callers receive a
        // filled-in screen.
        awaitText((TextView) profile.findViewById(R.id.fans_tv), "粉丝 12");
        return profile;
    }

    @Test
    public void personalCenterShowsOwnCountsAndRestoresCover() {
        PersonalInfoActivity profile = openOwnProfile();
        assertEquals("小李", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("关注 7", ((TextView) profile.findViewById(R.id.follow_tv)).getText().toString());
        assertEquals("收藏 3", ((TextView) profile.findViewById(R.id.collection_tv)).getText().toString());
        // The regex keeps only the "type=..." pair from the query. If type were missing,
        // replaceAll would return the whole query and the equality check would fail.
        assertEquals("type=me", server.last("/personalCenter/getPersonalInfo.json").query.replaceAll(".*(type=\\w+).*", "$1"));

        final StubServer.Recorded before0 = server.last("/personalCenter/setBackgroundImage.json");
        profile.findViewById(R.id.center_bg_iv).performClick();
        // Item 1 of the cover dialog resets the cover, which is sent as imgPath "clear" with the
        // cover's id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitRequest(server, "/personalCenter/setBackgroundImage.json", before0);
        assertEquals("clear", server.last("/personalCenter/setBackgroundImage.json").form.get("imgPath"));
        assertEquals("cover1", server.last("/personalCenter/setBackgroundImage.json").form.get("id"));
    }

    @Test
    public void otherUsersCenterFollowsAndCountsTheNewFan() {
        // The other user's id travels in the "serializable_data" extra and shows up in the info
        // request as otherUserId.
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent().putExtra("serializable_data", "u-201")).setup().get();
        TextView fans = (TextView) profile.findViewById(R.id.fans_tv);
        awaitText(fans, "粉丝 12");
        assertTrue(server.last("/personalCenter/getPersonalInfo.json").query.contains("otherUserId=u-201"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.my_profile_follow).getVisibility());

        profile.findViewById(R.id.my_profile_follow).performClick();
        // Following moves the fan count from 12 to 13 and switches the button to the unfollow
        // label.
        awaitText(fans, "粉丝 13");
        assertTrue(server.last("/topic/attention.json").query.contains("status=true"));
        assertEquals(profile.getString(R.string.unfollow), ((TextView) profile.findViewById(R.id.my_profile_follow)).getText().toString());
    }

    @Test
    public void fansPageListsFansAndFollowsOne() {
        PersonalInfoActivity profile = openOwnProfile();
        FansFollowersActivity fansPage = open(profile, R.id.fans_tv, FansFollowersActivity.class);
        RecyclerView list = (RecyclerView) fansPage.findViewById(R.id.recycler);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("fans", server.last("/personalCenter/getFansOrFocusList.json").form.get("type"));
        assertEquals("芳芳", ((TextView) first.findViewById(R.id.name)).getText().toString());

        // The follow button of a fan row lives in the view with id time.
        TextView follow = (TextView) first.findViewById(R.id.time);
        assertEquals("+ 关注", follow.getText().toString());
        final StubServer.Recorded before1 = server.last("/topic/attention.json");
        follow.performClick();
        awaitRequest(server, "/topic/attention.json", before1);
        assertTrue(server.last("/topic/attention.json").query.contains("itemId=u-201"));
    }

    @Test
    public void collectionsPageListsCollectedFresh() {
        MineColleActivity collections = open(openOwnProfile(), R.id.collection_tv, MineColleActivity.class);
        final RecyclerView list = (RecyclerView) collections.findViewById(R.id.recycler);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The adapter may still be null right after the screen opens, so it is checked
                // before its count.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
            }
        });
        boolean asked = false;
        // Scans every recorded request because the collection list is recognised by "shoucang"
        // anywhere in the request's string form, not by a fixed field; |= keeps the flag true once
        // any request matches.
        for (StubServer.Recorded request : server.requests()) {
            asked |= request.path.endsWith("/topic/getNewThingList.json") && request.toString().contains("shoucang");
        }
        assertTrue("collections asked for", asked);
    }

    /** For a user without a photo (the backend sends an empty photoUrl). */
    @Test
    public void settingsShowAccountAndSaveGender() throws Exception {
        // Sex 1 must show as male. An empty email must show the bind label rather than an address.
        TestBackend.answer("smarti/mobile/member/getUserInfo.json", "{\"result\": true, \"userInfo\": {\"smartiId\": \"CC10001\","
                + " \"realname\": \"张三\", \"photoUrl\": \"\", \"mobile\": \"13800000000\", \"email\": \"\", \"sex\": 1}}");
        MySmartiActivity settings = openSettings();
        TextView gender = (TextView) settings.findViewById(R.id.smarti_gender);
        awaitText((TextView) settings.findViewById(R.id.smartiId), "CC10001");
        assertEquals("张三", ((TextView) settings.findViewById(R.id.smarti_username)).getText().toString());
        assertEquals(settings.getString(R.string.male), gender.getText().toString());
        assertEquals(settings.getString(R.string.bind), ((TextView) settings.findViewById(R.id.email_verify)).getText().toString());

        final StubServer.Recorded before2 = server.last("/user/updateUserInfo.json");
        settings.findViewById(R.id.smarti_gender_wrapper).performClick();
        // Item 0 of the gender dialog sends sex 0, which the screen then shows as female; so 1
        // maps to male and 0 to female.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitRequest(server, "/user/updateUserInfo.json", before2);
        assertEquals("0", server.last("/user/updateUserInfo.json").form.get("sex"));
        // Waits for the stored user info to change before the view is read.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefUtil.getSmartiInfo().sex == 0;
            }
        });
        assertEquals(settings.getString(R.string.female), gender.getText().toString());
    }

    @Test
    public void settingsClearCacheThenSignOut() {
        // Keeps the main screen so the test can check that signing out finishes it too.
        MainActivity main = com.valvanor.ccplus.ui.fragment.MeTabJobsTest.openMineTab();
        MySmartiActivity settings = open(main, R.id.me_settings, MySmartiActivity.class);
        settings.findViewById(R.id.setting_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "清除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.cache_size_tv)).getText().toString());

        // Lets the clear-cache work finish before the sign-out dialog is opened.
        idle();
        settings.findViewById(R.id.cc_loginout_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(com.valvanor.ccplus.ui.account.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Signing out finishes both the main and the settings screens, starts LoginActivity and
        // leaves the access token as an empty string.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", com.valvanor.ccplus.utils.StringUtil.getAccessToken());
    }

    @Test
    public void editRealNameRefusesEmptyThenSavesAndShowsIt() {
        MySmartiActivity settings = openSettings();
        final InputActivity input = open(settings, R.id.smarti_username_wrapper, InputActivity.class);
        // Submitting with the field still empty shows the input_empty toast.
        input.onSubmitClick(null);
        assertEquals(input.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.username_et)).setText("李四");
        ((TitleBar) input.findViewById(R.id.titlebar)).getRightTv().performClick();
        // The editor finishes only after saving, so its finishing marks the moment the update
        // request has been recorded.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return input.isFinishing();
            }
        });
        assertEquals("李四", server.last("/user/updateUserInfo.json").form.get("realname"));
        // Only the real name is sent; nickname is absent from the form.
        assertNull(server.last("/user/updateUserInfo.json").form.get("nickname"));

        // Handed back under the request code the settings screen opened the editor with (1).
        settings.onActivityResult(1, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("李四", ((TextView) settings.findViewById(R.id.smarti_username)).getText().toString());
        assertEquals("李四", PrefUtil.getSmartiInfo().realname);
    }

    @Test
    public void myQrCardFromSettingsEncodesAddFriend() throws Exception {
        // qrText reads back the text held in the drawn code; it is "addfriends_" followed by the
        // signed-in user's id u-001.
        MyQrActivity qr = open(openSettings(), R.id.smarti_qrcode_wrapper, MyQrActivity.class);
        final ImageView code = (ImageView) qr.findViewById(R.id.cc_qrview_iv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return code.getDrawable() != null;
            }
        });
        assertEquals("addfriends_u-001", qrText(code));
    }

    @Test
    public void pushSettingsShowServerStateAndSaveAChange() {
        MessageControl push = open(openSettings(), R.id.setting_message, MessageControl.class);
        final MessageControl page = push;
        final CheckBox park = (CheckBox) push.findViewById(R.id.switch_park_msg);
        // The bill switch turning on shows that the server's push settings have been applied to
        // the checkboxes.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return server.last("/push/getPushSetting.json") != null
                        && ((CheckBox) page.findViewById(R.id.switch_bill_msg)).isChecked();
            }
        });
        assertFalse(park.isChecked());
        assertTrue(((CheckBox) push.findViewById(R.id.switch_park_notice)).isChecked());

        final StubServer.Recorded before3 = server.last("/push/setPushInfo.json");
        park.performClick();
        awaitRequest(server, "/push/setPushInfo.json", before3);
        String query = server.last("/push/setPushInfo.json").query;
        // A single toggle sends every switch in one query: the park switch now true, along with
        // the current values of the others.
        assertTrue(query, query.contains("parkDynamic=true") && query.contains("appRemind=false") && query.contains("orderStatus=true"));
        assertTrue(park.isChecked());
    }

    @Test
    public void pushSettingRevertsWhenRefused() throws Exception {
        // The server refuses every push change, and the screen is built directly without going
        // through settings.
        TestBackend.answer("ccplus/mobile/push/setPushInfo.json", "{\"result\": false}");
        MessageControl push = Robolectric.buildActivity(MessageControl.class).setup().get();
        final CheckBox notice = (CheckBox) push.findViewById(R.id.switch_park_notice);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return notice.isChecked();
            }
        });
        // The click unchecks the switch; the wait below passes only once the refusal has put it
        // back to checked.
        notice.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return notice.isChecked();
            }
        });
        assertEquals("设置失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutFindsNewVersionAndStartsItsDownload() {
        AboutCcActivity about = open(openSettings(), R.id.setting_about, AboutCcActivity.class);
        // The stub's update response names a newer version, so the label shows the new-version
        // text.
        awaitText((TextView) about.findViewById(R.id.smarti_update_tv), about.getString(R.string.new_version_found));
        // Storage write permission is granted here, just before the download is started.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        about.findViewById(R.id.smarti_update_wrapper).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The download service gets a path under files/ccplus_apps/apps, a file name built from
        // version 2, and the version number itself.
        Intent service = shadowOf(about).getNextStartedService();
        assertEquals(DownLoadUpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("filepath").endsWith("/files/ccplus_apps/apps/ccplus_2.apk"));
        assertEquals("ccplus_2.apk", service.getStringExtra("filename"));
        assertEquals(2, service.getIntExtra("version", 0));
    }

    @Test
    public void aboutWithoutNewerVersionSaysLatest() throws Exception {
        // An update response with version 1 makes the screen report the latest version, and
        // clicking the row shows a toast instead of a dialog.
        TestBackend.answer("files/ccplus_apps/apps/androidUpdate.json", "{\"result\": true, \"version\": 1, \"url\": \"x.apk\"}");
        AboutCcActivity about = open(openSettings(), R.id.setting_about, AboutCcActivity.class);
        awaitText((TextView) about.findViewById(R.id.smarti_update_tv), about.getString(R.string.latest_version));
        about.findViewById(R.id.smarti_update_wrapper).performClick();
        assertEquals(about.getString(R.string.this_is_the_latest_version), ShadowToast.getTextOfLatestToast());
        // Also checks that the intro row opens IntroActivity.
        open(about, R.id.smarti_intro_wrapper, IntroActivity.class);
    }

    @Test
    public void appDownloadQrEncodesDownloadPageAndShares() throws Exception {
        AboutCcActivity about = open(openSettings(), R.id.setting_about, AboutCcActivity.class);
        CcpQrActivity qr = open(about, R.id.smarti_qrcode_wrapper, CcpQrActivity.class);
        final ImageView code = (ImageView) qr.findViewById(R.id.cc_qrview_iv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return code.getDrawable() != null;
            }
        });
        // The code holds the download page address from the stub, and sharing it opens a dialog.
        assertEquals("http://app-download.example/download.html", qrText(code));
        qr.findViewById(R.id.share_cc_btn).performClick();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void languageSavesEnglishAndTellsScreens() {
        MainActivity main = openMineTab();
        main.findViewById(R.id.me_settings).performClick();
        ActivityController<MySmartiActivity> settings = Robolectric.buildActivity(MySmartiActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView row = (TextView) settings.get().findViewById(R.id.setting_language);
        assertEquals("语言设置", row.getText().toString());
        LanguageActivity language = open(settings.get(), R.id.setting_language, LanguageActivity.class);
        ListView list = (ListView) language.findViewById(R.id.content_listview);
        // Position 0 starts out checked; position 2 is the entry saved as the language code "en".
        assertEquals(0, list.getCheckedItemPosition());
        list.setItemChecked(2, true);
        ((TitleBar) language.findViewById(R.id.titlebar)).getRightTv().performClick();
        assertEquals("en", PrefUtil.getLanguageCode());
        assertTrue(language.isFinishing());
        // The first broadcast is the change-language action. Idling lets the still-open settings
        // screen handle it and redraw the row as "Language".
        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BaseActivity.CHANGE_LANGUAGE_ACTION, sent.getAction());
        idle();
        row = (TextView) settings.get().findViewById(R.id.setting_language);
        assertEquals("Language", row.getText().toString());
    }
}

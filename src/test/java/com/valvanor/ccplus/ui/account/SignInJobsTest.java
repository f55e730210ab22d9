/*
 * Drives the sign-in screens under Robolectric against the StubServer from TestBackend.connect.
 * Each test checks three things: what each form posts, what ends up in PrefUtil and Global, and
 * which screen starts next. A test opens a screen with open or openSignIn, fills fields with type
 * and taps with click, which drains the main looper after the tap. It then waits for results with
 * awaitStarted, awaitCompanyMembers or waitFor. awaitStarted pops intents off the application's
 * started-activity queue, so any screen it skips over cannot be found by a later call.
 */
package com.valvanor.ccplus.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.Global;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.WebViewActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.wxapi.WXEntryActivity;
import com.valvanor.ccplus.wxapi.WxSignInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen and what it leads to: password, WeChat, other exits, social variant, expiry. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Set up anew for each test; last(path) returns the latest recorded request to a path, which
     * tests compare by identity to prove that nothing new was sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Connects before any screen is built, so the requests the screens make reach the stub
        // server.
        server = TestBackend.connect();
    }

    @After
    public void tearDown() {
        // Drains the main looper once more, so work posted near the end of a test runs inside that
        // test.
        idle();
    }

    /**
     * Runs the tasks that are due on the main looper, so work posted by a click or by a finished
     * request takes effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewById returns null for an id that is not in the layout, so a wrong id fails here with
     * a NullPointerException.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The cast means the id must name an EditText; unlike click, this does not drain the looper.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, including EditText; an empty field reads as "".
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts the given screen (skipping others it started first) and returns its Intent. */
    static Intent awaitStarted(final Class<?> screen) {
        // A one-element array lets the anonymous Condition store the match, since a captured local
        // would have to be final.
        final Intent[] found = new Intent[1];
        // Each check pops intents and discards those for other screens, so an intent for a screen
        // started before the wanted one is lost.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                Intent next;
                // The found[0] == null guard stops popping once a match is stored, so later checks
                // of the condition leave the queue alone.
                while (found[0] == null
                        && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Matches by full class name; an intent without a component is popped and
                    // dropped like a non-match.
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        // Once await returns normally, this is non-null, because the condition holds only after
        // found[0] is set.
        return found[0];
    }

    /** Waits until the sign-in chain has stored the company member list the company server sent. */
    static void awaitCompanyMembers() {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // c-001 is the company id in the stub server's answer; putting the constant first
                // makes a null id read as not yet stored instead of throwing.
                return "c-001".equals(Global.getCompanyId());
            }
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so views are inflated and
        // listeners are attached when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static LoginActivity openSignIn() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void passwordSignInSavesTheSessionAndOpensMain() {
        LoginActivity login = openSignIn();
        // The spaces around the number test trimming: the form is expected to send 13800000000.
        type(login, R.id.username_et, " 13800000000 ");
        type(login, R.id.password_et, "secret");
        click(login, R.id.submit_btn);

        Intent main = awaitStarted(MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The sign-in screen hands RESULT_OK back to its caller and finishes after starting Main
        // with CLEAR_TOP.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        StubServer.Recorded sent = server.last("/smarti/mobile/userLogin.json");
        // loginType 0 is password sign-in here; the WeChat test expects 1 and code sign-in expects
        // 2.
        assertEquals("0", sent.form.get("loginType"));
        assertEquals("13800000000", sent.form.get("userName"));
        assertEquals("secret", sent.form.get("password"));
        assertTrue(PrefUtil.isLogin());
        assertEquals("13800000000", PrefUtil.getAccount().username);
        // The stored data API base is built from the stub server's url, that is url +
        // /ccplus/mobile.
        assertEquals(server.url() + "/ccplus/mobile", PrefUtil.getString("base_data_api", ""));
        assertEquals("CC10001", PrefUtil.getSmartiInfo().smartiId);
        // Sign-in is followed by the company login info request; the test then waits for the
        // company id before it reads the company name and the full name.
        waitFor("/ec/login/getLoginInfo.json");
        awaitCompanyMembers();
        assertEquals("示例科技有限公司", Global.getCompany(login));
        // The full name is read from the car_preferences file, opened with mode 0, which is
        // private mode.
        assertEquals("张三", login.getSharedPreferences("car_preferences", 0).getString("userfullname", null));
    }

    @Test
    public void signInRefusesEmptyOrMalformedAccounts() {
        // Captured before any click; the final assertSame proves that none of the bad inputs
        // produced a new sign-in request.
        StubServer.Recorded prior = server.last("/smarti/mobile/userLogin.json");
        LoginActivity login = openSignIn();
        // Each row holds username, password and the expected toast: empty name, empty password, a
        // 7-digit number refused as a phone, and an @ with nothing after it refused as an email.
        String[][] cases = {
                {"", "secret", login.getString(R.string.prompt_username_is_empty)},
                {"13800000000", "", login.getString(R.string.prompt_pwd_is_empty)},
                {"1380000", "secret", login.getString(R.string.prompt_error_phone)},
                {"someone@", "secret", login.getString(R.string.prompt_error_email)},
        };
        for (String[] c : cases) {
            type(login, R.id.username_et, c[0]);
            type(login, R.id.password_et, c[1]);
            click(login, R.id.submit_btn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // assertSame needs the very same Recorded object, so any new sign-in request fails it.
        assertSame(prior, server.last("/smarti/mobile/userLogin.json"));
    }

    @Test
    public void refusedSignInShowsTheServerMessageAndStays() throws Exception {
        // For this test only, sign-in answers result false with an errorMsg, which the screen
        // should show as a toast.
        TestBackend.answer("smarti/mobile/userLogin.json", "{\"result\":false,\"errorMsg\":\"密码错误\"}");
        LoginActivity login = openSignIn();
        type(login, R.id.username_et, "someone@example.com");
        type(login, R.id.password_et, "wrong");
        click(login, R.id.submit_btn);

        // The test waits for the toast text; after it, no session may be saved and the screen must
        // still be open.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(PrefUtil.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void titleBackSignsInWithTheBuiltInAccountWhichIsNeverPrefilled() {
        // 13000000000 is the built-in account used by the title back button, and it must not
        // appear in the username field.
        PrefUtil.saveAccount(new Account("13000000000", "x"));
        LoginActivity login = openSignIn();
        assertEquals("", text(login, R.id.username_et));
        // The title bar's back button starts a sign-in with the built-in account, whose number
        // shows up in the request's userName.
        click(login, R.id.yg_toolsbar_back);
        assertEquals("13000000000", waitFor("/smarti/mobile/userLogin.json").form.get("userName"));
        awaitCompanyMembers();

        // Any other saved account, here 13900000000, is prefilled on a newly opened screen.
        PrefUtil.saveAccount(new Account("13900000000", "x"));
        assertEquals("13900000000", text(openSignIn(), R.id.username_et));
    }

    @Test
    public void weChatSignInUsesTheOpenIdThenMainUploadsTheWeChatProfile() {
        StubServer.Recorded prior = server.last("/smarti/mobile/userLogin.json");
        LoginActivity login = openSignIn();
        // WeChat is not installed under Robolectric, so the button shows only a toast and sends
        // nothing.
        click(login, R.id.to_weixin_login);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertSame(prior, server.last("/smarti/mobile/userLogin.json"));

        // what the WeChat entry screen posts on the bus once WeChat hands back the user
        WxUserInfo wx = new WxUserInfo();
        wx.openid = "wx-open-1";
        wx.nickname = "微信昵称";
        wx.headimgurl = server.url() + "/files/friends/face1.png";
        // sex 2 is expected to be uploaded by Main later as 0.
        wx.sex = 2;
        // Called directly on the screen's event handler, with no bus involved.
        login.onEventMainThread(wx);

        Intent next = awaitStarted(MainActivity.class);
        StubServer.Recorded sent = server.last("/smarti/mobile/userLogin.json");
        assertEquals("1", sent.form.get("loginType"));
        assertEquals("wx-open-1", sent.form.get("openId"));
        // The WeChat sign-in also marks the session as third-party.
        assertTrue(PrefUtil.isThirdParty());

        // Opening Main from the intent it was started with triggers the WeChat profile upload.
        open(MainActivity.class, next);
        StubServer.Recorded upload = waitFor("/smarti/mobile/user/updateUserInfo.json");
        assertEquals("微信昵称", upload.form.get("nickname"));
        assertEquals("0", upload.form.get("sex"));
        // After the upload, the stored wx_userinfo value is empty.
        assertEquals("", PrefUtil.getString("wx_userinfo", ""));
        awaitCompanyMembers();
    }

    /** The WeChat entry screen as WeChat starts it with its answer to a sign-in. */
    static WXEntryActivity signInAnswer(int errCode, String code) {
        // Packs a SendAuth.Resp into extras with the SDK's toBundle, so the entry screen finds it
        // in its starting intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return open(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
    }

    @Test
    public void weChatEntryAsksTheSignInServiceWhichFindsNoUser() {
        StubServer.Recorded prior = server.last("/smarti/mobile/userLogin.json");
        LoginActivity login = openSignIn();
        // ERR_OK passes the code to WxSignInService, seen through lastCode, and the entry screen
        // finishes at once.
        assertTrue(signInAnswer(BaseResp.ErrCode.ERR_OK, "code-1").isFinishing());
        assertEquals("code-1", WxSignInService.lastCode);

        // A cancelled answer also finishes the entry screen but leaves lastCode at code-1.
        assertTrue(signInAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "code-2").isFinishing());
        assertEquals("code-1", WxSignInService.lastCode);
        // Drains posted work, so a sign-in that the service's lookup might have started would
        // already have been recorded.
        idle();
        assertSame(prior, server.last("/smarti/mobile/userLogin.json"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInScreenLeadsToTermsServerAddressRegisterAndCodeSignIn() {
        LoginActivity login = openSignIn();
        click(login, R.id.userterm_tv);
        // Only the prefix up to parkId= is checked, since the park id follows it.
        assertTrue(awaitStarted(WebViewActivity.class).getStringExtra("url_url")
                .startsWith(server.url() + "/smarti/mobile/register/toUserDeal.do?parkId="));
        click(login, R.id.yg_toolsbar_right);
        awaitStarted(IPSetActivity.class);
        click(login, R.id.to_register_tv);
        awaitStarted(RegisterActivity.class);
        click(login, R.id.to_vertifycode_login);
        awaitStarted(LoginByCodeActivity.class);
        // Of the four exits, this test checks finishing only after code sign-in.
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeSignInSendsTheCodeThenSignsInWithIt() {
        // The screen is built directly, so a bare Intent is enough.
        LoginByCodeActivity screen = open(LoginByCodeActivity.class, new Intent());
        type(screen, R.id.username_et, "13800000000");
        click(screen, R.id.validcode_btn);
        StubServer.Recorded code = waitFor("/smarti/mobile/register/sendVerifyCode.json");
        assertEquals("13800000000", code.form.get("userName"));
        // sendType is expected to be 1 here, as it is for the social variant below.
        assertEquals("1", code.form.get("sendType"));
        // The send-code button is disabled right after a send.
        assertFalse(screen.findViewById(R.id.validcode_btn).isEnabled());

        type(screen, R.id.validcode_et, "4321");
        click(screen, R.id.submit_btn);
        awaitStarted(MainActivity.class);
        StubServer.Recorded sent = server.last("/smarti/mobile/userLogin.json");
        // Code sign-in sends mobile and verifyCode under loginType 2 instead of userName and
        // password.
        assertEquals("2", sent.form.get("loginType"));
        assertEquals("13800000000", sent.form.get("mobile"));
        assertEquals("4321", sent.form.get("verifyCode"));
        awaitCompanyMembers();
    }

    @Test
    public void registerSavesTheAccountThenSignsIn() {
        RegisterActivity screen = open(RegisterActivity.class, new Intent());
        type(screen, R.id.nickname_et, "新用户");
        type(screen, R.id.username_et, "new@example.com");
        type(screen, R.id.password_et, "secret1");
        // For registration, the code is requested for the e-mail typed as the username.
        click(screen, R.id.validcode_btn);
        assertEquals("new@example.com",
                waitFor("/smarti/mobile/register/sendVerifyCode.json").form.get("userName"));
        type(screen, R.id.validcode_et, "1111");
        click(screen, R.id.submit_btn);

        awaitStarted(MainActivity.class);
        StubServer.Recorded saved = server.last("/smarti/mobile/register/registerSave.json");
        assertEquals("新用户", saved.form.get("nickName"));
        assertEquals("new@example.com", saved.form.get("userName"));
        assertEquals("1111", saved.form.get("verifyCode"));
        // After registerSave, the app signs in with the new account, and only then does Main open.
        assertEquals("new@example.com", server.last("/smarti/mobile/userLogin.json").form.get("userName"));
        awaitCompanyMembers();
    }

    @Test
    public void serverAddressScreenSavesTheAddresses() {
        IPSetActivity screen = open(IPSetActivity.class, new Intent());
        // The field starts with the current static CCPlusAPI.baseSmartiApi value.
        assertEquals(CCPlusAPI.baseSmartiApi, text(screen, R.id.ip_smarti_api_et));
        type(screen, R.id.ip_smarti_api_et, server.url() + "/other/mobile");
        ((com.valvanor.ccplus.widget.TitleBar) screen.findViewById(R.id.titlebar)).getRightTv().performClick();
        idle();
        // Saving both stores base_smarti_api and updates CCPlusAPI.baseSmartiApi, then finishes
        // the screen.
        assertEquals(server.url() + "/other/mobile", PrefUtil.getString("base_smarti_api", ""));
        assertEquals(server.url() + "/other/mobile", CCPlusAPI.baseSmartiApi);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void socialAccountVariantIsReachedFromSignInAndSignsIn() {
        // The saved account is expected to prefill the social variant's username field.
        PrefUtil.saveAccount(new Account("13800000000", "x"));
        click(openSignIn(), R.id.to_visitor_tv);
        // to_visitor_tv on the sign-in screen starts LoginBindSNSActivity, which is built here
        // from that intent.
        LoginBindSNSActivity screen = open(LoginBindSNSActivity.class, awaitStarted(LoginBindSNSActivity.class));
        assertEquals("13800000000", text(screen, R.id.username_et));
        assertEquals("设置", text(screen, R.id.yg_toolsbar_right));

        click(screen, R.id.validcode_btn);
        assertEquals("1", waitFor("/smarti/mobile/register/sendVerifyCode.json").form.get("sendType"));
        type(screen, R.id.password_et, "secret");
        click(screen, R.id.submit_btn);
        awaitStarted(MainActivity.class);
        // Submitting from this variant posts the typed password.
        assertEquals("secret", server.last("/smarti/mobile/userLogin.json").form.get("password"));

        click(screen, R.id.yg_toolsbar_right);
        awaitStarted(IPSetActivity.class);
        // Waits for the chain that follows the sign-in before the last click.
        awaitCompanyMembers();
        click(screen, R.id.to_vertifycode_login);
        awaitStarted(LoginByCodeActivity.class);
    }

    @Test
    public void expiredCompanyTokenAsksToSignInAgain() throws Exception {
        // This test uses errorCode 40001 from the company login info as the expired-token answer.
        TestBackend.answer("ec/login/getLoginInfo.json", "{\"result\":false,\"errorCode\":\"40001\"}");
        LoginActivity login = openSignIn();
        type(login, R.id.username_et, "13800000000");
        type(login, R.id.password_et, "secret");
        click(login, R.id.submit_btn);

        Intent dialogIntent = awaitStarted(DialogActivity.class);
        // The dialog screen must be started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((dialogIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DialogActivity dialog = open(DialogActivity.class, dialogIntent);
        assertEquals(dialog.getString(R.string.token_expired), text(dialog, R.id.content));
        // Waits until the password sign-in has saved the session, so the confirm click below is
        // what clears it.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefUtil.isLogin();
            }
        });
        // Confirming signs out, starts the sign-in screen again and finishes the dialog.
        click(dialog, R.id.da_confirm_btn);
        assertFalse(PrefUtil.isLogin());
        awaitStarted(LoginActivity.class);
        assertTrue(dialog.isFinishing());
    }
}

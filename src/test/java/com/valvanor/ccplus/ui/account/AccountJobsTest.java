/*
 * Runs the account flows that follow sign-in: resetting a password, binding an email or a mobile
 * number, changing the bound phone, signing out, and the lockout when one account tries to like a
 * post. It borrows open, click, type, text, idle and awaitStarted from SignInJobsTest, and it
 * reads what the app sent through each recorded request's form. Screens started for a result are
 * built by hand from the awaited intent, and their results are fed back with receiveResult.
 * Asynchronous outcomes such as toasts and saved preferences are polled with TestBackend.await.
 */
package com.valvanor.ccplus.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenlario.Global;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.waitFor;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.awaitStarted;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.click;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.idle;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.open;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.openSignIn;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.text;
import static com.valvanor.ccplus.ui.account.SignInJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account once signed in: reset password, bind, change phone, sign-out, test-account lockout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Used through last(), which returns the latest recorded request to a path. Comparing it
     * before and after with assertSame shows that a screen refused to send.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    /**
     * Runs queued main-looper work so callbacks left by the finished test do not fire into the
     * next one.
     */
    @After
    public void tearDown() {
        idle();
    }

    /** Signed in as the given account with the main screen up, as after a sign-in. */
    private static MainActivity signedIn(String username) {
        // Writes the account and the signed-in flag straight to preferences instead of going
        // through sign-in, so main starts as it would for a signed-in user.
        PrefUtil.saveAccount(new Account(username, "secret"));
        PrefUtil.setHasLoggedIn(true);
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The account settings screen, once it shows the user fetched from the server. */
    private static MySmartiActivity accountSettings(MainActivity main) {
        // The settings screen is built from the awaited intent and then polled until the id field
        // shows the server's value, so later steps see loaded user data.
        ToActivity.openMySmarti(main);
        final MySmartiActivity screen = open(MySmartiActivity.class, awaitStarted(MySmartiActivity.class));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "CC10001".equals(text(screen, R.id.smartiId));
            }
        });
        return screen;
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then idles so the work its
     * handler posts has run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void resetPasswordAsksForAResetCodeThenSavesTheNewPassword() {
        // The forgot-password link on the sign-in screen opens the reset screen.
        click(openSignIn(), R.id.to_forgetpwd_tv);
        FindPwdActivity screen = open(FindPwdActivity.class, awaitStarted(FindPwdActivity.class));
        type(screen, R.id.username_et, "13800000000");
        click(screen, R.id.validcode_btn);
        // Sending a code disables the button and starts a countdown in its label. The first tick
        // may already have passed, so either 60 or 59 is accepted.
        assertFalse(screen.findViewById(R.id.validcode_btn).isEnabled());
        assertTrue(text(screen, R.id.validcode_btn).endsWith("(60)") || text(screen, R.id.validcode_btn).endsWith("(59)"));
        StubServer.Recorded code = waitFor("/smarti/mobile/register/sendVerifyCode.json");
        assertEquals("13800000000", code.form.get("userName"));
        // A reset code is requested with sendType 3, while the bind-mobile and change-phone flows
        // below send 2.
        assertEquals("3", code.form.get("sendType"));

        type(screen, R.id.password_et, "newpass1");
        type(screen, R.id.validcode_et, "2468");
        click(screen, R.id.submit_btn);
        StubServer.Recorded sent = waitFor("/smarti/mobile/register/updatePassword.json");
        assertEquals("13800000000", sent.form.get("userName"));
        assertEquals("newpass1", sent.form.get("password"));
        assertEquals("2468", sent.form.get("verifyCode"));
        // The success toast is set from the response callback, so it is polled, and the screen has
        // finished by then.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetPasswordWhileSignedInSignsOut() {
        // The same reset, reached from account settings while signed in and without first
        // requesting a code. Success signs the user out, clears the stack back to sign-in and
        // finishes main.
        MainActivity main = signedIn("13800000000");
        click(accountSettings(main), R.id.setting_change_psw);
        FindPwdActivity screen = open(FindPwdActivity.class, awaitStarted(FindPwdActivity.class));
        type(screen, R.id.username_et, "13800000000");
        type(screen, R.id.password_et, "newpass1");
        type(screen, R.id.validcode_et, "2468");
        click(screen, R.id.submit_btn);

        Intent login = awaitStarted(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(PrefUtil.isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void resetPasswordRefusesBadInputAndARefusedCode() throws Exception {
        FindPwdActivity screen = open(FindPwdActivity.class, new Intent());
        StubServer.Recorded prior = server.last("/smarti/mobile/register/updatePassword.json");
        type(screen, R.id.username_et, "13800000000");
        type(screen, R.id.validcode_et, "2468");
        // Five characters is below the six-character minimum, so submit shows a toast and sends
        // nothing.
        type(screen, R.id.password_et, "12345");
        click(screen, R.id.submit_btn);
        assertEquals(screen.getString(R.string.prompt_pwd_is_6), ShadowToast.getTextOfLatestToast());

        // The code request is answered with result false. Its errorMsg appears as a toast, and the
        // button comes back enabled with its original label instead of counting down.
        TestBackend.answer("smarti/mobile/register/sendVerifyCode.json", "{\"result\":false,\"errorMsg\":\"账号不存在\"}");
        click(screen, R.id.validcode_btn);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "账号不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(screen.findViewById(R.id.validcode_btn).isEnabled());
        assertEquals(screen.getString(R.string.hint_get_validcode), text(screen, R.id.validcode_btn));

        // Changing the number after a code was requested makes submit refuse with
        // prompt_account_not_fix.
        type(screen, R.id.username_et, "13900000000");
        type(screen, R.id.password_et, "newpass1");
        click(screen, R.id.submit_btn);
        assertEquals(screen.getString(R.string.prompt_account_not_fix), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.username_et, "13800000000");
        // An empty code is refused too. Across all three refusals, the last update request stays
        // the one recorded before the test started.
        type(screen, R.id.validcode_et, "");
        click(screen, R.id.submit_btn);
        assertEquals(screen.getString(R.string.prompt_verifycode_is_empty), ShadowToast.getTextOfLatestToast());
        assertSame(prior, server.last("/smarti/mobile/register/updatePassword.json"));
    }

    @Test
    public void bindEmailFromAccountSettings() {
        MySmartiActivity settings = accountSettings(signedIn("13800000000"));
        // With no email bound, the row shows the bind label. Its click starts the bind screen with
        // serializable_data 4, the value that gives the email form.
        assertEquals(settings.getString(R.string.bind), text(settings, R.id.email_verify));
        click(settings, R.id.email_verify_wrapper);
        Intent intent = awaitStarted(BindAccountActivity.class);
        assertEquals(4, intent.getIntExtra("serializable_data", 0));
        BindAccountActivity screen = open(BindAccountActivity.class, intent);
        type(screen, R.id.username_et, "me@example.com");
        click(screen, R.id.validcode_btn);
        assertEquals("me@example.com",
                waitFor("/smarti/mobile/user/sendCode.json").form.get("emailOrMobile"));

        type(screen, R.id.validcode_et, "1357");
        click(screen, R.id.submit_btn);
        StubServer.Recorded sent = waitFor("/smarti/mobile/user/bindMobileOrEmail.json");
        assertEquals("1357", sent.form.get("code"));
        assertEquals("me@example.com", sent.form.get("emailOrMobile"));
        // The saved email is polled. The screen's result is then handed back to settings by hand,
        // which updates the email row.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefUtil.getSmartiInfo().email != null && !PrefUtil.getSmartiInfo().email.isEmpty();
            }
        });
        assertEquals("me@example.com", PrefUtil.getSmartiInfo().email);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("me@example.com", text(settings, R.id.email_verify));
    }

    @Test
    public void bindMobileFromTheBindPrompt() {
        MainActivity main = signedIn("13800000000");
        ToActivity.openBindAccount(main);
        BindAccountActivity screen = open(BindAccountActivity.class, awaitStarted(BindAccountActivity.class));
        // openBindAccount opens the mobile form. Its code request sends sendType 2, and the bind
        // itself goes to addPhoneNumber.
        assertEquals(screen.getString(R.string.bind_mobile), text(screen, R.id.yg_toolsbar_title));
        type(screen, R.id.username_et, "13900000000");
        click(screen, R.id.validcode_btn);
        assertEquals("2", waitFor("/smarti/mobile/register/sendVerifyCode.json").form.get("sendType"));
        type(screen, R.id.validcode_et, "1357");
        click(screen, R.id.submit_btn);

        StubServer.Recorded sent = waitFor("/smarti/mobile/addPhoneNumber.json");
        assertEquals("13900000000", sent.form.get("mobile"));
        assertEquals("1357", sent.form.get("verifyCode"));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "13900000000".equals(PrefUtil.getSmartiInfo().mobile);
            }
        });
        // The new number is returned to the caller under serializable_data.
        assertEquals("13900000000", shadowOf(screen).getResultIntent().getStringExtra("serializable_data"));
    }

    @Test
    public void bindMobileOwnedByAnotherAccountRebindsItAndSignsInAgain() throws Exception {
        // With this refusal answer, the screen shows errorMsg in a dialog. Confirming the dialog
        // sends a rebind to bindCcAccount.
        TestBackend.answer("smarti/mobile/addPhoneNumber.json", "{\"result\":false,\"errorMsg\":\"该手机号已注册\",\"tip\":true}");
        MainActivity main = signedIn("13800000000");
        // The stored OPENID is sent as openId with the rebind request.
        PrefUtil.saveValue("OPENID", "wx-open-1");
        BindAccountActivity screen = open(BindAccountActivity.class, new Intent().putExtra("serializable_data", 3));
        type(screen, R.id.username_et, "13900000000");
        click(screen, R.id.validcode_btn);
        type(screen, R.id.validcode_et, "1357");
        click(screen, R.id.submit_btn);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && "该手机号已注册".contentEquals(shadowOf(dialog).getMessage());
            }
        });
        confirm();

        // After the rebind, the user is signed out, the new number is saved as the account name,
        // and main finishes.
        StubServer.Recorded sent = waitFor("/smarti/mobile/bindCcAccount.json");
        assertEquals("13900000000", sent.form.get("mobile"));
        assertEquals("wx-open-1", sent.form.get("openId"));
        awaitStarted(LoginActivity.class);
        assertFalse(PrefUtil.isLogin());
        assertEquals("13900000000", PrefUtil.getAccount().username);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeBoundPhoneFromAccountSettings() {
        MySmartiActivity settings = accountSettings(signedIn("13800000000"));
        click(settings, R.id.phone_verify_wrapper);
        // The phone row passes the current number to a tips screen under data, and that screen's
        // submit button opens the change screen.
        Intent tipsIntent = awaitStarted(AccountTipsActivity.class);
        assertEquals("13800000000", tipsIntent.getStringExtra("data"));
        AccountTipsActivity tips = open(AccountTipsActivity.class, tipsIntent);
        click(tips, R.id.cc_u_submit_tv);
        Intent changeIntent = awaitStarted(ChangePhoneActivity.class);
        ChangePhoneActivity screen = open(ChangePhoneActivity.class, changeIntent);
        assertEquals("更换手机", text(screen, R.id.yg_toolsbar_title));

        type(screen, R.id.username_et, "13900000001");
        click(screen, R.id.validcode_btn);
        StubServer.Recorded code = waitFor("/smarti/mobile/register/sendVerifyCode.json");
        assertEquals("13900000001", code.form.get("userName"));
        assertEquals("2", code.form.get("sendType"));
        type(screen, R.id.validcode_et, "9753");
        click(screen, R.id.submit_btn);
        StubServer.Recorded sent = waitFor("/smarti/mobile/modifyPhoneNumber.json");
        assertEquals("13900000001", sent.form.get("mobile"));
        assertEquals("9753", sent.form.get("verifyCode"));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "更换成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Results travel back up the chain by hand, first from the change screen to tips and then
        // from tips to settings. The settings phone row then shows the new number.
        shadowOf(tips).receiveResult(changeIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(settings).receiveResult(tipsIntent, Activity.RESULT_OK, shadowOf(tips).getResultIntent());
        assertEquals("13900000001", text(settings, R.id.phone_verify));
    }

    @Test
    public void bindEmailSendsCodesOnlyToEmailAddresses() {
        StubServer.Recorded prior = server.last("/smarti/mobile/user/sendCode.json");
        // Mode 4 asks for an email, so a phone number is rejected with prompt_error_email before
        // any code request is sent.
        BindAccountActivity screen = open(BindAccountActivity.class, new Intent().putExtra("serializable_data", 4));
        assertEquals(screen.getString(R.string.bind_email), text(screen, R.id.yg_toolsbar_title));
        type(screen, R.id.username_et, "13800000000");
        click(screen, R.id.validcode_btn);
        assertEquals(screen.getString(R.string.prompt_error_email), ShadowToast.getTextOfLatestToast());
        assertSame(prior, server.last("/smarti/mobile/user/sendCode.json"));
    }

    @Test
    public void changePhoneSendsCodesOnlyToMobileNumbers() {
        StubServer.Recorded prior = server.last("/smarti/mobile/register/sendVerifyCode.json");
        // The change screen rejects an email address with prompt_error_phone and sends no code
        // request.
        ChangePhoneActivity screen = open(ChangePhoneActivity.class, new Intent());
        type(screen, R.id.username_et, "me@example.com");
        click(screen, R.id.validcode_btn);
        assertEquals(screen.getString(R.string.prompt_error_phone), ShadowToast.getTextOfLatestToast());
        assertSame(prior, server.last("/smarti/mobile/register/sendVerifyCode.json"));
    }

    @Test
    public void signOutFromAccountSettingsReturnsToSignIn() {
        MainActivity main = signedIn("13800000000");
        // A token is saved first so the test can see sign-out reset it.
        Global.saveAccessToken(main, "a1b2c3d4e5");
        MySmartiActivity settings = accountSettings(main);
        click(settings, R.id.cc_loginout_btn);
        // Sign-out asks for confirmation before it signs out.
        confirm();

        awaitStarted(LoginActivity.class);
        assertFalse(PrefUtil.isLogin());
        assertEquals("", Global.getAccessToken());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void testAccountIsSignedOutInsteadOfLiking() {
        // Liking as this account sends no like. Instead the app shows a toast, clears the
        // signed-in state and finishes both open screens.
        MainActivity main = signedIn("10000000000");
        FreshDetailActivity.startDetail(main, "t1");
        FreshDetailActivity detail = open(FreshDetailActivity.class, awaitStarted(FreshDetailActivity.class));
        click(detail, R.id.fresh_detail_praise_ll);

        awaitStarted(LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtil.isLogin());
        assertTrue(main.isFinishing());
        assertTrue(detail.isFinishing());
    }
}

/*
 * Exercises the splash screen's two exits, waiting out the countdown or pressing skip, both with a
 * stored sign-in and from a fresh start. It also covers the failure path where sign-in cannot
 * reach the server. The server records every request, so a test can check what was sent. By
 * comparing the last recorded request before and after, a test can also show that nothing was
 * sent.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.widget.Button;

import com.fenlario.Global;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash with its countdown and skip button, signed in or not. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    /**
     * The splash starts its next screen from a timer or a network callback, so this polls until a
     * start is queued and then takes it off the queue.
     */
    private static Intent awaitNext(final SplashActivity splash) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedInCountdownOpensMainWithoutSigningIn() {
        PrefUtil.setHasLoggedIn(true);
        // This is the sign-in request recorded before the splash runs. The assertSame at the end
        // proves that no new sign-in request was made.
        StubServer.Recorded prior = server.last("/smarti/mobile/userLogin.json");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        // The skip button counts down in its label and reads 1 when main is started.
        assertEquals("跳过1", ((Button) splash.findViewById(R.id.bt_click)).getText().toString());
        assertTrue(splash.isFinishing());
        assertSame(prior, server.last("/smarti/mobile/userLogin.json"));
    }

    @Test
    public void skipSignsInAsGuestAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.bt_click).performClick();

        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        // Skip sends the sign-in request at once, and main is started only after it succeeds. The
        // company id is stored later, so it is polled rather than asserted.
        StubServer.Recorded sent = server.last("/smarti/mobile/userLogin.json");
        assertEquals("00000000000", sent.form.get("userName"));
        assertEquals("PASSWORD", sent.form.get("password"));
        assertTrue(PrefUtil.isLogin());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "c-001".equals(Global.getCompanyId());
            }
        });
    }

    @Test
    public void signedInSkipOpensMainAtOnce() {
        PrefUtil.setHasLoggedIn(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.bt_click).performClick();
        // When already signed in, skip starts main synchronously, so the start is read without
        // waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestSignInThatCannotReachTheServerOpensSignIn() {
        // Pointing the API base at a path the server does not serve makes the guest sign-in fail.
        // That sends the splash to the sign-in screen instead of main.
        CCPlusAPI.baseSmartiApi = server.url() + "/nowhere";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

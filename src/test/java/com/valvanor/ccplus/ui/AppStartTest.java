/*
 * Checks that a cold start through the splash screen ends on the main screen with its tab bar
 * built, using the backend that TestBackend.connect prepares in setUp. The splash leaves
 * asynchronously, so the test polls until it has queued a start before it reads the intent.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;

import com.valvanor.ccplus.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.connect();
    }

    @Test
    public void splashSignsInWithStoredAccountAndOpensMain() {
        // setup() drives create, start and resume, and that is what kicks off the splash's work.
        // Its next start comes later, so the test waits for it instead of reading it at once.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        // peekNextStartedActivity leaves the intent queued, while getNextStartedActivity removes
        // it. The removed intent is then fed to a real MainActivity, so whatever extras the splash
        // put on it carry over.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNotNull(main.get().findViewById(com.valvanor.ccplus.R.id.tab_service));
    }
}

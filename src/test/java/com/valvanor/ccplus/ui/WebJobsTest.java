/*
 * Covers the two in-app browser activities. It checks how they take a URL or inline HTML from
 * intent extras, follow the page title and history, handle back and up navigation, and finish when
 * storage permission is denied. Pages are driven through Robolectric's ShadowWebView, whose client
 * callbacks the tests invoke by hand. The system WebView is found by walking the decor view, and
 * storage permission is granted before each browser is built.
 */
package com.valvanor.ccplus.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.fragment.HomeJobsTest;
import com.valvanor.ccplus.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browsers WebActivity and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // Clears any leftover debounce so clicks on the browsers' toolbar buttons are not
        // swallowed.
        MainShellJobsTest.enableClicks();
    }

    @After
    public void tearDown() {
        MainShellJobsTest.enableClicks();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantStorage() {
        // Grants WRITE_EXTERNAL_STORAGE on the application shadow before a browser is built,
        // because the browser screens ask for it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The system WebView under the page's X5 view. */
    public static WebView findWebView(View view) {
        // Searches depth first and returns the first WebView met in child order, or null when the
        // tree holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeEntryOpensPageWithTitleHistoryAndClose() {
        // openFromHome returns the intent a home entry starts, and its url_url extra is exactly
        // what the page must load.
        Intent open = HomeJobsTest.openFromHome(R.id.lin_czzx);
        grantStorage();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView page = findWebView(web.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(open.getStringExtra("url_url"), shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().contains("/csc/h5/pages/recharge.html?parkId="));

        // The page's title replaces the given one; with history the close button shows.
        shadow.getWebChromeClient().onReceivedTitle(page, "充值中心");
        assertEquals("充值中心", ((TextView) web.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        // The close button shows only after a page finishes while history exists, so canGoBack is
        // set before onPageFinished is called.
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.yg_toolsbar_close).getVisibility());

        // With history, back steps the page back once instead of finishing. The close button then
        // finishes the activity regardless of history, once clicks are re-enabled.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        MainShellJobsTest.enableClicks();
        web.findViewById(R.id.yg_toolsbar_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageWithoutTitleBarAndInlineHtml() {
        grantStorage();
        // This home entry's intent asks for the page without a title bar.
        Intent lampow = HomeJobsTest.openFromHome(R.id.bule_baby_image);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, lampow).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.titlebar).getVisibility());

        // Inline HTML is passed through StringUtil.cache under html_data, not through the intent.
        // The loadhtmldata flag makes the activity wrap it in a page titled from url_title and
        // load it with the asset folder as base URL.
        StringUtil.cache.put("html_data", "<p>禁止长时间停放</p>");
        Intent html = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url_title", "停车须知").putExtra("loadhtmldata", true);
        WebActivity article = Robolectric.buildActivity(WebActivity.class, html).setup().get();
        idle();
        ShadowWebView shadow = shadowOf(findWebView(article.getWindow().getDecorView()));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<title>停车须知</title>"));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<p>禁止长时间停放</p>"));
        assertEquals("file:///android_asset/", shadow.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void naviUpReturnsToMainAndDeniedStorageCloses() {
        grantStorage();
        Intent up = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url_title", "公告").putExtra("url_url", server.url() + "/ccplus/mobile/notice.html")
                .putExtra("navi_up", true);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, up).setup().get();
        // With navi_up set, back starts main with FLAG_ACTIVITY_CLEAR_TOP, so the screens above
        // main are dropped.
        web.onBackPressed();
        Intent main = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same intent is reused with navi_up turned off. Denying the permission and delivering
        // a denied result for request 191 makes the browser finish.
        WebActivity denied = Robolectric.buildActivity(WebActivity.class, up.putExtra("navi_up", false)).setup().get();
        denied.onRequestPermissionsResult(191, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void termsLinkOpensPlainBrowserThatReturnsToMain() {
        grantStorage();
        // The sign-in screen's terms link opens the plain WebViewActivity, not WebActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainShellJobsTest.enableClicks();
        login.findViewById(R.id.userterm_tv).performClick();
        idle();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        ShadowWebView shadow = shadowOf(findWebView(web.getWindow().getDecorView()));
        assertTrue(shadow.getLastLoadedUrl().startsWith(server.url() + "/smarti/mobile/register/toUserDeal.do?parkId="));
        assertEquals("", ((TextView) web.findViewById(R.id.yg_toolsbar_title)).getText().toString());
        shadow.setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());

        // Copies the terms intent with navi_up added, leaving open itself unchanged.
        WebViewActivity up = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(open).putExtra("navi_up", true)).setup().get();
        up.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
    }
}

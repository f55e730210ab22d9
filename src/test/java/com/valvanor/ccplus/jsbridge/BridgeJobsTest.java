/*
 * Exercises the handlers behind the in-app browser's JavaScript bridge by sending messages into
 * the bridge's Java channel the way the page's script would, then reading the script the activity
 * evaluates in reply. setUp opens WebActivity with the Intent that HomeJobsTest.openFromHome
 * returns and fires page-finished so the bridge script is evaluated; each test then pairs call()
 * with answer() by callback id. Handlers that start other screens are checked through
 * Robolectric's recorded intents and completed with receiveResult, and WeChat Pay replies are fed
 * in through the pay entry activity by payAnswer.
 */
package com.valvanor.ccplus.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.pay.PayActivity;
import com.valvanor.ccplus.ui.MainShellJobsTest;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.WebJobsTest;
import com.valvanor.ccplus.ui.fragment.HomeJobsTest;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge of the in-app browser and WeChat Pay through it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    StubServer server;
    WebActivity web;
    ShadowWebView page;
    /**
     * Counter behind the callback ids; JUnit builds a new test instance for each test, so ids
     * restart at cb_1 in every test.
     */
    int calls;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        MainShellJobsTest.enableClicks();
        Intent open = HomeJobsTest.openFromHome(R.id.lin_kfjy);
        WebJobsTest.grantStorage();
        web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView view = WebJobsTest.findWebView(web.getWindow().getDecorView());
        page = shadowOf(view);
        // Robolectric's WebView loads no page, so the client's page-finished hook is called by
        // hand; the assertion then shows that this hook evaluated the script defining
        // window.WebViewJavascriptBridge.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));
    }

    @After
    public void tearDown() {
        MainShellJobsTest.enableClicks();
    }

    static void idle() {
        // Runs every task already posted to the main looper, so work the bridge handlers posted
        // there is done before a test reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What WebViewJavascriptBridge.callHandler(name, data, callback) sends; returns the callback id. */
    String call(String handler, String data) throws Exception {
        // For example the third call in a test gets cb_3, which answer() later matches against the
        // reply's responseId.
        String id = "cb_" + (++calls);
        Object channel = page.getJavascriptInterface("CCPlusBridge");
        // getMethod finds only public methods, but the channel's class itself may not be public,
        // so setAccessible lets invoke reach the method.
        Method send = channel.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // The message is built by plain string concatenation, so data must already be valid JSON
        // text such as {} or {"count":3}.
        send.invoke(channel, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + id + "\"}");
        idle();
        return id;
    }

    /** The answer the page got for the callback id, or null. */
    JSONObject answer(String id) throws Exception {
        // Only the most recently evaluated script is inspected, so an answer must be read before
        // another call or bridge event replaces it.
        String js = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (!js.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the two characters that end the script, leaving just the message
        // JSON to parse.
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        // A reply to another callback id, or a message without responseId, gives null, which the
        // await loops treat as not answered yet.
        return id.equals(message.optString("responseId")) ? message.getJSONObject("responseData") : null;
    }

    @Test
    public void deviceAndNetworkInfoComeBack() throws Exception {
        JSONObject device = answer(call("getDeviceInfo", "{}"));
        assertTrue(device.getBoolean("status"));
        assertEquals("Android", device.getString("systemType"));
        assertEquals(web.getString(R.string.app_name), device.getString("appName"));

        JSONObject network = answer(call("getNetworkType", "{}"));
        assertTrue(network.getBoolean("status"));
        assertFalse(network.getString("networkType").isEmpty());

        // A handler name the bridge does not register still gets a reply, with status false and
        // the name inside the error message.
        JSONObject unknown = answer(call("closeWindow", "{}"));
        assertFalse(unknown.getBoolean("status"));
        assertEquals("no handler: closeWindow", unknown.getString("errorMessage"));
    }

    @Test
    public void chosenImagesComeBackAsLocalIdsAndUpload() throws Exception {
        // The count in the page's data is passed on to the picker as its count extra, checked
        // below.
        String id = call("chooseImage", "{\"count\":3}");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ImageMutiPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("count", 0));
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/park.png");
        photo.getParentFile().mkdirs();
        // The photo lies under external storage rather than the app's own files directory, the
        // case the next test shows being refused.
        Files.copy(new File("stubs/server/data/files/home/banner1.png").toPath(), photo.toPath());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(photo.getPath()))));
        idle();
        String localId = answer(id).getJSONArray("localIds").getString(0);
        assertEquals("ccplusfile://" + photo.getPath(), localId);

        final String upload = call("uploadImage", "{\"localId\":\"" + localId + "\"}");
        // The upload finishes off the main thread, so the test keeps idling the looper until the
        // reply for this callback id shows up.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                try {
                    return answer(upload) != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        JSONObject uploaded = answer(upload);
        assertTrue(uploaded.getBoolean("status"));
        assertTrue(uploaded.getString("storagePath").startsWith(server.url() + "/files/uploaded/"));
        // The upload also reaches the stub's scale servlet path, with the isScaleImge flag as its
        // whole query.
        assertEquals("isScaleImge=true", server.last("/files:8080/fileserver/scaleImageServlet").query);
    }

    @Test
    public void uploadRefusesMissingIdAndAppPrivateFiles() throws Exception {
        JSONObject noId = answer(call("uploadImage", "{}"));
        assertEquals("localId 不能为空", noId.getString("errorMessage"));

        // Counts the whole request log rather than only the requests since connect, since only the
        // difference matters here.
        int before = server.requests().size();
        File secret = new File(web.getFilesDir(), "token.txt");
        Files.write(secret.toPath(), "a1b2".getBytes());
        call("uploadImage", "{\"localId\":\"ccplusfile://" + secret.getPath() + "\"}");
        // Gives any background upload time to reach the server; an unchanged count shows a file in
        // the app's files directory was never sent.
        Thread.sleep(200);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void scanAnswersTextOrOpensResultScreen() throws Exception {
        String id = call("scanQRCode", "{\"needResult\":1,\"scanType\":[\"qrCode\"]}");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The request code is pinned, so any change in the code the bridge starts the scanner with
        // shows up here.
        assertEquals(0xB6, scan.requestCode);
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "PARK-GATE-3"));
        idle();
        // With needResult 1 the scanned text goes back to the page as resultStr.
        assertEquals("PARK-GATE-3", answer(id).getString("resultStr"));

        // Without needResult the answer carries only status true, and the text is shown in
        // ScanResultActivity instead.
        id = call("scanQRCode", "{}");
        scan = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "PARK-GATE-4"));
        idle();
        assertTrue(answer(id).getBoolean("status"));
        Intent shown = shadowOf(web).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("PARK-GATE-4", shown.getStringExtra("result"));

        // backing out of the scanner answers too
        id = call("scanQRCode", "{}");
        scan = shadowOf(web).getNextStartedActivityForResult();
        // A cancelled scan with no data Intent still answers the page, with status false.
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(answer(id).getBoolean("status"));
    }

    @Test
    public void freshAndTopicPagesOpenByIdAndRefuseNone() throws Exception {
        call("openFreshDetail", "{\"id\":\"t-1\"}");
        Intent fresh = shadowOf(web).getNextStartedActivity();
        assertEquals(FreshDetailActivity.class.getName(), fresh.getComponent().getClassName());
        // The fresh-detail id travels in serializable_data, while the special topic below uses
        // serializable_key; the plain topic's id extra is not checked.
        assertEquals("t-1", fresh.getStringExtra("serializable_data"));

        call("openTopic", "{\"id\":\"s-1\"}");
        Intent topic = shadowOf(web).getNextStartedActivity();
        assertEquals(TopicSubjectDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(WaterFallFragment.TopicType.huati, topic.getSerializableExtra("type"));

        call("openSpecialTopic", "{\"id\":\"z-1\"}");
        Intent special = shadowOf(web).getNextStartedActivity();
        assertEquals("z-1", special.getStringExtra("serializable_key"));
        assertEquals(WaterFallFragment.TopicType.zhuanti, special.getSerializableExtra("type"));

        for (String handler : new String[]{"openFreshDetail", "openTopic", "openSpecialTopic"}) {
            // Each of the three handlers answers a call without id with the same error message.
            assertEquals("id 不能为空", answer(call(handler, "{}")).getString("errorMessage"));
        }
    }

    /** Starts the pay entry screen as WeChat does with its answer to a payment. */
    static void payAnswer(int errCode, String errStr) {
        // Builds the reply as WeChat's SDK would and packs it into extras with toBundle, so the
        // entry activity receives it in its launch Intent.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The entry activity must finish as soon as it has passed the reply on; idling afterwards
        // lets the bridge write its answer to the page.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get().isFinishing());
        idle();
    }

    @Test
    public void wxPayFindsNoWeChatAndNothingIsPaid() throws Exception {
        String id = call("wxPay", "{\"prePayId\":\"wx2017\"}");
        ShadowActivity.IntentForResult pay = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // As with the scanner, the pinned request code and the prePayId extra are what PayActivity
        // is started with.
        assertEquals(0x9B, pay.requestCode);
        assertEquals("wx2017", pay.intent.getStringExtra("prePayId"));

        // No WeChat app exists under Robolectric, so PayActivity shows its not-installed toast and
        // finishes without paying.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        assertEquals("您没有安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());

        // WeChat's answer, handed to the pay entry screen, reaches the waiting handler, which tells the page.
        payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消");
        // This reply uses up the handler waiting on cb_1, which is why the next payAnswer finds
        // none waiting.
        JSONObject paid = answer(id);
        assertFalse(paid.getBoolean("status"));
        assertEquals("用户取消", paid.getString("errorMessage"));

        // With no handler waiting, the answer goes to the page's own onWxPayResult.
        payAnswer(BaseResp.ErrCode.ERR_OK, null);
        assertTrue(page.getLastEvaluatedJavascript().contains("\"handlerName\":\"onWxPayResult\""));
        // ERR_OK is reported to the page as the plain string success.
        assertTrue(page.getLastEvaluatedJavascript().contains("\"data\":\"success\""));
    }
}

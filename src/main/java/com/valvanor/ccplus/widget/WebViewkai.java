/*
 * Results reach it only through its public methods, so the host forwards onActivityResult, the
 * camera permission outcome and payment results. Page-to-native calls arrive on CCPlusBridge.send,
 * move to the main thread and go to bridge.flushMessageQueue, which dispatches by handler name;
 * every answer the bridge produces comes back through the response callback to sendToPage, which
 * evaluates it in the page. File inputs pass through one chain of shared state: a stored page
 * callback, an optional camera permission request, the chooser with its capture file, and
 * deliverFile, which answers and clears the callback.
 */
package com.valvanor.ccplus.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.jsbridge.BridgeInterface;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.jsbridge.handlers.DeviceInfoHandler;
import com.valvanor.ccplus.jsbridge.handlers.FreshDetailHandler;
import com.valvanor.ccplus.jsbridge.handlers.ImageChooseHandler;
import com.valvanor.ccplus.jsbridge.handlers.NetWorkTypeHanlder;
import com.valvanor.ccplus.jsbridge.handlers.ScanQRCodeHandler;
import com.valvanor.ccplus.jsbridge.handlers.SpecialTopicHandler;
import com.valvanor.ccplus.jsbridge.handlers.TopicHandler;
import com.valvanor.ccplus.jsbridge.handlers.UploadHandler;
import com.valvanor.ccplus.jsbridge.handlers.WXPayHandler;
import com.valvanor.ccplus.utils.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Drives the X5 WebView of a web screen: settings, progress bar, title and page callbacks to the
 * host, links to other apps, file inputs (gallery or camera), local picked images under
 * ccplusfile://, and the JS bridge.
 * <p>
 * The bridge: each page gets window.WebViewJavascriptBridge (announced by the document event
 * "WebViewJavascriptBridgeReady"). WebViewJavascriptBridge.callHandler(name, data, callback) sends
 * the call to the RequestHandler registered under name, and the handler's answer comes back to
 * callback. Pages may register their own handlers with registerHandler(name, fn); the app calls
 * "onWxPayResult" and "onAliPayResult" that way.
 */
public class WebViewkai {

    /** Host screens that also want the page's load, icon and title events. */
    public interface OnActivityForReceiveListener {
        void onPageFinished(WebView view, String url);

        void onReceivedIcon(WebView view, Bitmap icon);

        void onReceivedTitle(WebView view, String title);
    }

    /**
     * Request code for the chooser; onActivityResult ignores every other code.
     */
    private static final int REQUEST_FILE_CHOOSER = 0xC9;
    private static final int REQUEST_CAMERA_PERMISSION = 192;
    /**
     * Page URLs with this prefix are answered by openLocalImage, which reads the path that follows
     * it.
     */
    private static final String LOCAL_FILE_SCHEME = "ccplusfile://";

    /**
     * Injected after every page load; the early return makes a second injection keep the existing
     * callbacks. A call like callHandler('getNetworkType', fn) sends
     * {handlerName:'getNetworkType', data:{}, callbackId:'cb_1_<time>'}; the native answer carries
     * that id as responseId, runs fn once and deletes it. A native message without responseId goes
     * to the page handler named in handlerName, and is dropped when none is registered.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},handlers={},uid=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){"
            + "if(typeof data==='function'){callback=data;data=null;}"
            + "var msg={handlerName:name,data:data||{}};"
            + "if(callback){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=callback;msg.callbackId=id;}"
            + "CCPlusBridge.send(JSON.stringify(msg));},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "_handleMessageFromNative:function(msg){"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}}"
            + "else if(msg.handlerName&&handlers[msg.handlerName]){handlers[msg.handlerName](msg.data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Activity host;
    private final WebView webView;
    private final ProgressBar progressBar;
    private final WebViewJavaScriptBridgeBase bridge;
    /**
     * Used by JsChannel and sendToPage, so bridge dispatch and evaluateJavascript both run on the
     * main thread whatever thread produced the message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The page's pending file-input callbacks, one per chooser API; cancelFileChooser clears both
     * before either is stored, so at most one is pending.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Where the camera of the latest chooser writes; null when the camera option could not be set
     * up.
     */
    private File captureFile;

    /** host must also be the BridgeInterface of the page's handlers. */
    public WebViewkai(Activity host, WebView webView, ProgressBar progressBar) {
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        WebViewUtil.configureWebView(webView);

        // The cast throws ClassCastException if host is not a BridgeInterface. Every response the
        // handlers produce is routed to the page through sendToPage.
        bridge = new WebViewJavaScriptBridgeBase((BridgeInterface) host, new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String message) {
                sendToPage(message);
            }
        });
        // These names are the name argument a page passes to callHandler.
        bridge.registerHandler("getDeviceInfo", new DeviceInfoHandler());
        bridge.registerHandler("getNetworkType", new NetWorkTypeHanlder());
        bridge.registerHandler("chooseImage", new ImageChooseHandler());
        bridge.registerHandler("uploadImage", new UploadHandler());
        bridge.registerHandler("scanQRCode", new ScanQRCodeHandler());
        bridge.registerHandler("wxPay", new WXPayHandler());
        bridge.registerHandler("openFreshDetail", new FreshDetailHandler());
        bridge.registerHandler("openTopic", new TopicHandler());
        bridge.registerHandler("openSpecialTopic", new SpecialTopicHandler());
        // The name must stay equal to CCPlusBridge in BRIDGE_JS, which posts every call through
        // it.
        webView.addJavascriptInterface(new JsChannel(), "CCPlusBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    return false;
                }
                // tel:, mailto:, weixin:, alipays: and the like belong to other apps.
                try {
                    // Any other scheme goes to the system; when no app handles it the error is
                    // only logged, and returning true still keeps the WebView from loading it.
                    WebViewkai.this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Local image URLs are answered here; all others take the default path.
                if (url != null && url.startsWith(LOCAL_FILE_SCHEME)) {
                    return openLocalImage(url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A new page starts without window.WebViewJavascriptBridge, so the script runs
                // after each finished load.
                view.evaluateJavascript(BRIDGE_JS, null);
                if (WebViewkai.this.host instanceof OnActivityForReceiveListener) {
                    ((OnActivityForReceiveListener) WebViewkai.this.host).onPageFinished(view, url);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (WebViewkai.this.progressBar != null) {
                    WebViewkai.this.progressBar.setProgress(newProgress);
                    // The bar is optional; it shows while loading and disappears at 100.
                    WebViewkai.this.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (WebViewkai.this.host instanceof OnActivityForReceiveListener) {
                    ((OnActivityForReceiveListener) WebViewkai.this.host).onReceivedTitle(view, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (WebViewkai.this.host instanceof OnActivityForReceiveListener) {
                    ((OnActivityForReceiveListener) WebViewkai.this.host).onReceivedIcon(view, icon);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Answers any still-pending request with null first, so an earlier input is
                // released before the new callback is kept.
                cancelFileChooser();
                filePathsCallback = callback;
                requestCameraThenChoose();
                // Returning true tells the WebView this callback will be answered, through
                // deliverFile.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                cancelFileChooser();
                filePathCallback = callback;
                requestCameraThenChoose();
            }
        });
    }

    /** Page to native: the message queue of WebViewJavascriptBridge.callHandler. */
    private class JsChannel {
        @JavascriptInterface
        public void send(final String message) {
            // Called on a JS thread; the WebView and the handlers live on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bridge.flushMessageQueue(message);
                }
            });
        }
    }

    private void sendToPage(String message) {
        // message is JSON text pasted in as a JavaScript object literal; U+2028 and U+2029 are
        // escaped because older JavaScript engines treat them as line breaks inside string
        // literals, which would break the script.
        final String js = "WebViewJavascriptBridge._handleMessageFromNative("
                + message.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** Calls the page's own handler name (registered with registerHandler) with data. */
    private void callPage(String handlerName, String data) {
        try {
            // Without a responseId the page routes this to the handler registered under
            // handlerName; e.g. onWxPayResult("0") sends
            // {"handlerName":"onWxPayResult","data":"0"}, and null data arrives as JSON null.
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            sendToPage(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves ccplusfile://<path> (the localIds that chooseImage returns) from the device, except
     * files inside the app's private data.
     */
    private WebResourceResponse openLocalImage(String url) {
        try {
            File file = new File(URLDecoder.decode(url.substring(LOCAL_FILE_SCHEME.length()), "UTF-8"));
            String dataDir = new File(host.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve .. and symbolic links before the comparison, and the
            // separator in the prefix test keeps a sibling such as <dataDir>2 from matching;
            // directories and missing files also get null.
            if (!file.isFile() || path.equals(dataDir) || path.startsWith(dataDir + File.separator)) {
                return null;
            }
            // The MIME type comes from the extension, with image/jpeg when it is unknown; the
            // encoding is left null.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            return new WebResourceResponse(mime == null ? "image/jpeg" : mime, null, new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void requestCameraThenChoose() {
        // With the camera already allowed the chooser opens at once; otherwise it opens only after
        // the host reports the grant.
        if (EasyPermissions.hasPermissions(host, Manifest.permission.CAMERA)) {
            openChooser();
        } else {
            // The host hands the outcome to onCameraPermissionGranted / onCameraPermissionDenied.
            EasyPermissions.requestPermissions(host, host.getString(R.string.camera_perm_tip),
                    REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
        }
    }

    /** Gallery or camera; the camera writes to a file in the app's external cache. */
    private void openChooser() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        try {
            captureFile = new File(host.getExternalCacheDir(), "web_capture_" + System.currentTimeMillis() + ".jpg");
            Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(host, "com.zhongjian.yqccplus.fileProvider", captureFile)
                    : Uri.fromFile(captureFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Lets the camera app write to the content URI.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            // No external storage: gallery only.
            captureFile = null;
        }
        // The result comes back only if the host forwards it to onActivityResult.
        host.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
    }

    private void deliverFile(Uri uri) {
        if (filePathsCallback != null) {
            // A null uri gives the array callback null, which the WebView takes as a cancelled
            // choice.
            filePathsCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
        }
        // Both are cleared after delivery, so each callback is answered at most once.
        filePathsCallback = null;
        filePathCallback = null;
    }

    private void cancelFileChooser() {
        deliverFile(null);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /** The file chooser's result; other requests are not the page's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) return;
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick returns its URI in data; the camera, given EXTRA_OUTPUT, usually
            // returns none, so a non-empty capture file counts as a photo. Cancelled or failed
            // results deliver null.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else if (captureFile != null && captureFile.length() > 0) {
                uri = Uri.fromFile(captureFile);
            }
        }
        deliverFile(uri);
    }

    public void onWxPayResult(String result) {
        callPage("onWxPayResult", result);
    }

    public void onAliPayResult(String result) {
        callPage("onAliPayResult", result);
    }

    public void onCameraPermissionGranted() {
        // A grant that arrives after the request was already answered opens nothing.
        if (filePathsCallback != null || filePathCallback != null) openChooser();
    }

    public void onCameraPermissionDenied() {
        // The page gets null, and the gallery is not offered either.
        cancelFileChooser();
    }
}

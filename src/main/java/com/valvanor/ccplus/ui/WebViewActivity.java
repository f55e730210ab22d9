/*
 * Shows a web page or a cached HTML article in a WebView wrapped by WebViewkai. onCreate tints the
 * status bar and enables hardware acceleration, then asks for external-storage write permission.
 * Only once that is granted does initView inflate the layout, inject views, register with
 * EventBus, build the helper and load content from the intent. As a BridgeInterface it lets
 * page-side handlers start activities for a result. One pending RequestHandler takes the next
 * activity result or WeChat pay event ahead of the helper. finish is overridden so the "navi_up"
 * extra sends the user to the main screen instead.
 */
package com.valvanor.ccplus.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.jsbridge.BridgeInterface;
import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.WebViewkai;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class WebViewActivity extends BaseActivity implements BridgeInterface {

    /**
     * This field and the next three are filled by WebViewActivity$$ViewInjector during
     * ButterKnife.inject in initView, so they stay null until storage permission is granted.
     */
    TextView titleTv;

    ImageView closeIv;

    RelativeLayout rootLayout;

    RelativeLayout titleBar;

    /**
     * The helper stays null until initView runs and is nulled again in onDestroy, which is why the
     * callbacks below check it before use.
     */
    WebViewkai webViewHelper;
    WebView webView;
    ProgressBar progressBar;

    String url;
    String title;

    /**
     * Set from the "navi_up" extra; when true, finish hands off to the main screen instead of
     * calling super.finish.
     */
    boolean navigateUp = false;


    /**
     * 请求接口的回调
     */
    private RequestHandler activityResultHandler;

    /**
     * Receives the HTML built by loadHtmlData and loads it on the main looper, whatever thread
     * sent it. The asset base URL makes relative paths in the HTML resolve against the app's
     * assets folder.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The WebView is read through the helper at delivery time and skipped if it is null.
            WebView webView = webViewHelper.getWebView();
            if (webView != null) {
                webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
            }

        }
    };


    /**
     * The order matters: the layout must be inflated before ButterKnife.inject can find views, and
     * the helper needs the WebView and progress bar looked up just before it. The EventBus
     * registration here pairs with the unregister in onDestroy.
     */
    private void initView() {
        setContentView(R.layout.activity_web_view);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);

        webView = (WebView) findViewById(R.id.mWebView);
        progressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        webViewHelper = new WebViewkai(WebViewActivity.this, webView, progressBar);

        // On KitKat and newer the tinted status bar overlaps the content, so the root gets the
        // status bar height added as top padding. The zero check stops this when the layout
        // already has top padding. For example, a 72 px status bar turns a top padding of 0 into
        // 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rootLayout.getPaddingTop() == 0) {
            rootLayout.setPadding(rootLayout.getPaddingLeft()
                    , rootLayout.getPaddingTop() + UIUtil.getStatusBarHeight(WebViewActivity.this)
                    , rootLayout.getPaddingRight()
                    , rootLayout.getPaddingBottom());
        }
        // Must come after injection, because handleIntent writes to titleTv and titleBar.
        handleIntent();
    }

    /**
     * Reads the extras: "ifShowTitle" defaults to true and "loadhtmldata" to false. The URL branch
     * sets the title text itself. The HTML branch passes the title into the template instead and
     * leaves titleTv unset.
     */
    private void handleIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("url_title");
            url = intent.getStringExtra("url_url");
            navigateUp = intent.getBooleanExtra("navi_up", false);
            boolean canLoadHtml = intent.getBooleanExtra("loadhtmldata", false);

            if (!intent.getBooleanExtra("ifShowTitle", true)) {
                titleBar.setVisibility(View.GONE);
            }
            Timber.d(title + " : " + url);
            if (!canLoadHtml) {
                titleTv.setText(title);
                webViewHelper.loadUrl(url);
            } else {
                loadHtmlData(title);
            }
        }
    }

    /**
     * EasyPermissions calls this method again once request code 191 is granted, so initView runs
     * then. The code 191 must match requestPermissions below and the 191 cases in
     * getRationaleMessage and onPermissionsDenied.
     */
    @AfterPermissionGranted(191)
    public void requestStoragePermission() {
        final String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perm)) {
            // Have permission, do things!
            initView();
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip),
                    191, perm);
        }
    }

    /**
     * Bound to the toolbar back button. It walks back through the page history first and calls
     * finish only when there is none, so navigateUp still applies.
     */
    void goBack(View v) {
        if (webViewHelper != null && webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            finish();
        }
    }

    /**
     * Does nothing when StringUtil.cache has no "html_data" entry or it is empty. Otherwise it
     * wraps the template with the title, formats it and posts the result to mainHandler.
     */
    public void loadHtmlData(String titlestr) {
        String template = StringUtil.cache.get("html_data");
        if (!TextUtils.isEmpty(template)) {
            template = StringUtil.wrapHtml(template, titlestr);
            String data = StringUtil.formatArticleHtml(template);
            mainHandler.obtainMessage(1, data).sendToTarget();
        }
    }

    /**
     * Bound to the close icon; it skips page history and goes straight to finish.
     */
    void close() {
        finish();
    }

    /**
     * With navigateUp set, super.finish is not called here. Whether this activity actually closes
     * then depends on ToActivity.openMain.
     */
    @Override
    public void finish() {
        if (navigateUp) {
            ToActivity.openMain(this);
        } else {
            super.finish();
        }
    }

    /**
     * Lets bridge handlers reach this activity through BridgeInterface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Code 191 maps to the storage rationale and 192 to the camera rationale; any other code falls
     * back to the storage text.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        String _return = null;
        switch (requestCode) {
            case 191:
                _return = getString(R.string.sdcard_rc);
                break;
            case 192:
                _return = getString(R.string.camera_rc);
                break;
            default:
                _return = getString(R.string.sdcard_rc);
                break;
        }
        return _return;
    }

    /**
     * Bridge work runs on the application-wide pool, not a pool owned by this activity.
     */
    @Override
    public ExecutorService getThreadPool() {
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

    /**
     * The pending handler is cleared before it is called, so a handler that registers a new
     * callback during the call is not wiped out afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (activityResultHandler != null) {
            RequestHandler tempHandler = activityResultHandler;
            activityResultHandler = null;
            tempHandler.onActivityResult(requestCode, resultCode, intent);
        } else {
            if (webViewHelper != null) {
                webViewHelper.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * The hardware back key is normally consumed first in onKeyDown, which checks page history
     * before falling back to finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set here; setContentView is deferred to initView until storage permission
        // is granted.
        super.onCreate(savedInstanceState);
        // tint the status bar
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));
        try {
            // FLAG_HARDWARE_ACCELERATED only exists from Honeycomb, hence the version check; any
            // exception is printed and onCreate continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the user denies this request, onPermissionsDenied closes the activity, since nothing
        // has been shown yet.
        requestStoragePermission();
    }

    /**
     * The WebView's children are removed before it is destroyed, and exceptions are swallowed so
     * super.onDestroy still runs. The whole shared StringUtil.cache is then cleared, including the
     * "html_data" template that loadHtmlData reads.
     */
    @Override
    protected void onDestroy() {
        if (webViewHelper != null && webViewHelper.getWebView() != null) {
            try {
                webViewHelper.getWebView().removeAllViews();
                webViewHelper.getWebView().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        StringUtil.cache.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        webViewHelper = null;
    }

    /**
     * pay callback
     *
     * @param payEvent model
     */
    public void onEventMainThread(PayEvent payEvent) {
        // EventBus delivers PayEvent here on the main thread. An "ali" event always goes to the
        // helper. A "wx" event goes to the pending handler, with result and message, if one is
        // set, and otherwise to the helper. Any other type is ignored.
        if (payEvent != null && webViewHelper != null) {
            Timber.d(payEvent.toJson());
            if ("ali".equals(payEvent.type)) {
                webViewHelper.onAliPayResult(payEvent.result);
            } else if ("wx".equals(payEvent.type)) {
                if (activityResultHandler != null) {
                    RequestHandler tempHandler = activityResultHandler;
                    activityResultHandler = null;
                    tempHandler.onPayResult(payEvent.result, payEvent.message);
                } else {
                    webViewHelper.onWxPayResult(payEvent.result);
                }
            }
        }
    }

    /**
     * Returning true consumes the back key, whether it moved back in page history or finished the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewHelper != null && webViewHelper.canGoBack()) {
                webViewHelper.goBack();
            } else {
                finish();
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * setIntent comes first so that after recreate, handleIntent reads the new extras. The new
     * instance runs the storage permission check again before loading. Below API 11 the intent is
     * stored but nothing reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        }
    }

    /**
     * A storage denial (191) closes the activity, because the page was never built. A camera
     * denial (192) is forwarded to the helper.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Timber.d("onPermissionsDenied");
        if (requestCode == 191) {
            Timber.d("sdcard Permissions Denied");
            finish();
        }
        if (requestCode == 192) {
            Timber.d("camera Permissions Denied");
            if (webViewHelper != null) {
                webViewHelper.onCameraPermissionDenied();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 192) {
            if (webViewHelper != null) {
                webViewHelper.onCameraPermissionGranted();
            }
        }
    }

    /**
     * Replaces any handler that is still pending.
     */
    @Override
    public void setActivityResultCallback(RequestHandler activityResultHandler) {
        this.activityResultHandler = activityResultHandler;
    }

    /**
     * The handler is registered before the activity starts, so the result is routed to it in
     * onActivityResult.
     */
    @Override
    public void startActivityForResult(RequestHandler handler,Intent intent, int requestCode) {
        setActivityResultCallback(handler);
        startActivityForResult(intent, requestCode);
    }
}

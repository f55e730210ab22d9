/*
 * Hosts a web page or an HTML fragment in a WebView wrapped by WebViewkai, configured from intent
 * extras. onCreate tints the status bar and asks for storage write permission; only once it is
 * granted does initView build the screen and parseIntent load content. Through BridgeInterface it
 * serves page-side requests: a stored RequestHandler receives the next activity result or WeChat
 * pay event once and is then cleared, while other results and pay events go to WebViewkai. Back
 * navigation walks the page history before closing, and finish can navigate up instead when the
 * intent asked for it.
 */
package com.valvanor.ccplus.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * 自定义WebActivity类
 */
public class WebActivity extends BaseActivity implements BridgeInterface,WebViewkai.OnActivityForReceiveListener {
    private static final long serialVersionUID = -8425604941600803634L;

    WebView mWebView;
    ProgressBar mProgressBar;

    TextView mTitleTv;
    ImageView closeIv;
    RelativeLayout mRoot;
    RelativeLayout titlebar;


    String title;
    String url;
    boolean ifshowTitle;
    String ifclose;
    /**
     * Set from the navi_up extra; finish consumes it once.
     */
    boolean naviUp=false;
    WebViewkai mWebViewUtil;
    /**
     * One-shot callback for a bridge request; each consumer clears it before calling it, so the
     * callback may register a new one.
     */
    private RequestHandler mRequestHandler;
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            WebView webview = mWebViewUtil.getWebView();
            if(webview != null) {
                webview.loadDataWithBaseURL("file:///android_asset/", (String)msg.obj, "text/html", "utf-8", null);
            }
        };
    };

    /**
     * Order matters: inject needs the layout, WebViewkai needs the found WebView and progress bar,
     * and parseIntent runs last because it uses the injected views and mWebViewUtil.
     */
    private void initView(){
        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar)findViewById(R.id.toolbar_progress_bar);
        //注入WebView对象，初始化设置
        mWebViewUtil = new WebViewkai(WebActivity.this,mWebView,mProgressBar);

        if (Build.VERSION.SDK_INT >= 19) {
            // The zero check keeps the status-bar height from being added twice; e.g. padding 0
            // and a 24 px status bar give a top padding of 24.
            if (mRoot.getPaddingTop() == 0) {
                mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop() + UIUtil.getStatusBarHeight(this),
                        mRoot.getPaddingRight(), mRoot.getPaddingBottom());
            }
        }
        parseIntent();
    }

    private void parseIntent() {
        Intent i = getIntent();
        if (i != null) {
            title = i.getStringExtra("url_title");
            url = i.getStringExtra("url_url");
            naviUp = i.getBooleanExtra("navi_up",false);
            ifclose = i.getStringExtra("if_return_close");
            // When true, the url_title extra is treated as the HTML body and passed to loadHtml
            // instead of being shown as the title.
            boolean loadhtml = i.getBooleanExtra("loadhtmldata",false);
            if (!i.getBooleanExtra("ifShowTitle",true)){
                titlebar.setVisibility(View.GONE);
            }
            Timber.d(title + " : " +url);
            //标题默认客户端传递过来的
            if (!loadhtml) {
                mTitleTv.setText(title);
                //加载url
                mWebViewUtil.loadUrl(url);

            } else {
                loadHtml(title);
            }
        }
    }

    /**
     * sdcard读写权限申请
     */
    @AfterPermissionGranted(191)
    public void SDCardTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Already have permission, do the thing
            initView();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.sdcard_perm_tip),
                    191, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * Toolbar back steps back in page history, finishing only when there is none or the wrapper is
     * gone.
     */
    void backTo(View view) {
        if (mWebViewUtil != null){
            if (!mWebViewUtil.canGoBack()){
                finish();
                return;
            }
            mWebViewUtil.goBack();
        }else{
            finish();
        }
    }

    void close() {
        finish();
    }

    /**
     * Clearing naviUp before navigateUp lets that re-entry reach super.finish instead of
     * navigating up again.
     */
    @Override
    public void finish() {
        if (naviUp) {
            // navigateUp finishes this screen through finish() again.
            naviUp = false;
            ToActivity.navigateUp(this);
        } else {
            super.finish();
        }
    }

    @Override
    public Activity getActivity() {

        return WebActivity.this;
    }


    /**
     * Codes 192 and 191 pick the camera and storage rationale; any other code gets the storage
     * text.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        String s = getString(R.string.sdcard_rc);
        switch (requestCode) {
            case 192:
                s = getString(R.string.camera_rc);
                break;
            case 191:
                s = getString(R.string.sdcard_rc);
                break;
        }
        return s;
    }

    @Override
    public ExecutorService getThreadPool() {
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

    /**
     * Needs a template cached under html_data; with none, nothing loads. The fragment is wrapped
     * into the template, formatted, and posted to mHandler so the WebView loads it on the main
     * thread.
     */
    public void loadHtml(String html) {
        String base = StringUtil.cache.get("html_data");

        if (!TextUtils.isEmpty(base)) {
            base = StringUtil.wrapHtml(base, html);
            String assetHtml = StringUtil.formatArticleHtml(base);
            mHandler.obtainMessage(1, assetHtml).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pending bridge handler takes the result and is cleared first; only without one does
        // WebViewkai see it.
        if (mRequestHandler != null) {
            RequestHandler handler = mRequestHandler;
            mRequestHandler = null;
            handler.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (mWebViewUtil != null) mWebViewUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes without walking page history, unlike backTo and onKeyDown.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));
        // Errors setting the window flag are printed and ignored so setup still reaches
        // SDCardTask.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(0x01000000,
                        0x01000000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content is built only from inside SDCardTask, so nothing loads until the permission is
        // held.
        SDCardTask();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first; then the shared StringUtil cache, which loadHtml reads
        // its template from, is emptied, and mWebViewUtil is nulled so later callbacks' null
        // checks skip their work.
        if (mWebViewUtil != null && mWebViewUtil.getWebView() != null) {
            try {
                // 离开页面时候，销毁WebView
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            } catch (Exception e) {
            	e.printStackTrace();
            }

        }
        super.onDestroy();
        StringUtil.cache.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        mWebViewUtil = null;
    }

    /**
     * EventBus calls this on the main thread for each PayEvent: type ali goes to onAliPayResult;
     * wx goes to a pending bridge handler if one exists, consumed once, else to onWxPayResult; any
     * other type is ignored.
     */
    public void onEventMainThread(PayEvent event) {
        if (event != null && mWebViewUtil != null) {
            Timber.d(event.toJson());
            if(!"ali".equals(event.type)) {
               if ("wx".equals(event.type)){
                   if (mRequestHandler != null) {
                       RequestHandler handler = mRequestHandler;
                       mRequestHandler = null;
                       handler.onPayResult(event.result,event.message);
                       return;
                   }
                   mWebViewUtil.onWxPayResult(event.result);
               }
            } else {
                mWebViewUtil.onAliPayResult(event.result);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is always consumed: a history step if possible, otherwise finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebViewUtil != null){
                if (!mWebViewUtil.canGoBack()){
                    finish();
                    return true;
                }
                mWebViewUtil.goBack();
            }else{
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //Android 3.0以上重新创建Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // recreate reruns onCreate, which reads the intent stored by setIntent; below API 11
            // the intent is stored but the page is not reloaded.
            recreate();
        }
    }

    // 页面加载完成后，可后退时显示关闭按钮
    @Override
    public void onPageFinished(WebView view, String url) {

        if (mWebViewUtil != null && mWebViewUtil.canGoBack()) {
            if (closeIv.getVisibility() != View.VISIBLE)
                closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Timber.d("onPermissionsDenied");

        // Without storage permission initView never ran, so the screen closes; a camera denial is
        // only forwarded.
        if (requestCode == 191) { //此处处理sdcard拒绝
            Timber.d("sdcard Permissions Denied");
            finish();
        }

        if (requestCode == 192) { //此处处理camera拒绝
            Timber.d("camera Permissions Denied");
            if (mWebViewUtil != null) mWebViewUtil.onCameraPermissionDenied();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only camera grants are forwarded; storage grants reach SDCardTask through
        // AfterPermissionGranted.
        if (requestCode == 192 && mWebViewUtil != null) mWebViewUtil.onCameraPermissionGranted();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap bmp) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Timber.d(title);
        // The page's own title replaces the one from the intent.
        mTitleTv.setText(title);
    }

    @Override
    public void setActivityResultCallback(RequestHandler handler) {
        mRequestHandler = handler;
    }

    @Override
    public void startActivityForResult(RequestHandler handler, Intent intent, int requestCode) {
        // Stores the handler before launching so onActivityResult hands it the result once.
        setActivityResultCallback(handler);
        startActivityForResult(intent, requestCode);
    }
}

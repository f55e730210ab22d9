/*
 * Shows activity rules as HTML in a WebView. onCreateView configures the WebView with JavaScript,
 * DOM and database storage, an application cache and a user agent tagged with the app. loadRule
 * wraps and formats the given text on a thread pool and passes the result to a main-thread
 * handler, which loads it into the WebView.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.StringUtil;

public class ActivityRuleFragment extends BaseFragment {

  public static ActivityRuleFragment newInstance() {
    return new ActivityRuleFragment();
  }

  WebView webView;

  void configureWebView(WebView wv) {
    WebSettings settings = wv.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    settings.setSaveFormData(false);
    settings.setSavePassword(false);

    // Web database and geolocation data share one private app directory named "database".
    String appCachePath = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
    settings.setDatabaseEnabled(true);
    settings.setDatabasePath(appCachePath);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setGeolocationDatabasePath(appCachePath);

    // Application Cache api
    settings.setAppCacheMaxSize(5 * 1024 * 1024);
    appCachePath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    settings.setAppCachePath(appCachePath);
    settings.setAppCacheEnabled(true);

    settings.setAllowFileAccess(true);

    // These two setters exist only from Jelly Bean on, so older devices keep their defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setAllowFileAccessFromFileURLs(false);
    }

    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // Appends " ccplus/" and the app's version name to the default user agent string.
    settings.setUserAgentString(settings.getUserAgentString() + " ccplus/" + CCApplicationDelegate.getVersionName(CCApplicationDelegate.getAppContext()));
  }

  /**
   * Bound to the main looper because the WebView may only be touched on the UI thread, while the
   * HTML is built on a pool thread.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // The asset base URL lets relative references in the formatted HTML resolve to files under
      // the app's assets.
      webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);

    }
  };

  /**
   * Does nothing before onCreateView has set the WebView, or when content is null or empty.
   */
  public void loadRule(final String content) {
    if (this.webView != null) {
      if (!TextUtils.isEmpty(content)) {
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
          @Override
          public void run() {
            String string = StringUtil.formatArticleHtml(StringUtil.wrapHtml(content, ""));
            handler.obtainMessage(1, string).sendToTarget();
          }
        });
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ac_rule, container, false);
    webView = (WebView) view.findViewById(R.id.rule_webview);
    configureWebView(webView);
    return view;
  }

}

package com.valvanor.ccplus.jsbridge;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 网页通过 JS 桥调用的一个处理器。
 * WebViewJavaScriptBridgeBase.registerHandler gives it its name, context and host before any
 * call reaches it.
 */
public abstract class RequestHandler {

    protected Context mContext;
    protected BridgeInterface mBridgeInterface;
    private String mHandlerName;

    void attach(String handlerName, Context context, BridgeInterface bridgeInterface) {
        mHandlerName = handlerName;
        mContext = context;
        mBridgeInterface = bridgeInterface;
    }

    /**
     * Handles one call from the page. data is the call's JSON data; the answer for the page goes
     * to callback as a JSON string.
     */
    public abstract void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback);

    /**
     * The result of an activity started through mBridgeInterface.startActivityForResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The outcome of a payment this handler started.
     */
    public void onPayResult(String result, String msg) {
    }

    public String getHandlerName() {
        return mHandlerName;
    }

    protected void log(String name, String msg) {
        Timber.d(name + ": " + msg);
    }
}

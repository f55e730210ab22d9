/*
 * Starts the payment screen with the page's prePayId and answers the page once onPayResult is
 * called with the outcome. handle keeps the callback in a field, so onPayResult relies on handle
 * having run first.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import android.content.Intent;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.JSResult;
import com.valvanor.ccplus.pay.PayActivity;

import org.json.JSONObject;

public class WXPayHandler extends RequestHandler {

    private static final int WXPAY = 0x9B;

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {


        try {
            mResponseCallback = callback;

            String preyId = data.optString("prePayId");

            Intent intent = new Intent(mContext, PayActivity.class);

            intent.putExtra("prePayId", preyId);

            mBridgeInterface.startActivityForResult(this, intent, WXPAY);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPayResult(String result, String msg) {
        // Only the exact string success counts as paid; any other value, including null, gives a
        // failed result carrying the message.
        JSResult jsResult = new JSResult("success".equals(result) ? true : false);
        jsResult.errorMessage = msg;
        mResponseCallback.callback(jsResult.toJson());
    }

}

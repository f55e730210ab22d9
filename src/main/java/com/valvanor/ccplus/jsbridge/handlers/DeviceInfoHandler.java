/*
 * Answers a bridge request by logging the incoming data and replying with device details
 * serialized from a DeviceInfo built with a true flag.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.DeviceInfo;

import org.json.JSONObject;

public class DeviceInfoHandler extends RequestHandler {
    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
        log(getHandlerName(), data.toString());
        DeviceInfo deviceInfo = new DeviceInfo(true);
        callback.callback(deviceInfo.toJson(mContext));
    }
}

/*
 * Replies to the page with a success result carrying the current network type name, which is
 * looked up from the context on each request.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.NetworkTypeResult;
import com.valvanor.ccplus.utils.NetworkStauts;

import org.json.JSONObject;

public class NetWorkTypeHanlder extends RequestHandler {


    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {

        NetworkTypeResult result = new NetworkTypeResult(true);

      result.networkType = NetworkStauts.getNetworkTypeName(mContext);

        callback.callback(result.toJson());
    }

}

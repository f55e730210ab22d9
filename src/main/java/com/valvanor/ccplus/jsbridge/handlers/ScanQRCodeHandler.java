/*
 * Starts the scanner screen for the page and, when it returns, either sends the scanned text back
 * or shows it on a result screen. handle stores the callback and the parsed request options in
 * fields that onActivityResult reads, so results only make sense after handle has run.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.JSResult;
import com.valvanor.ccplus.model.js.QRCodeReq;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.utils.GsonUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class ScanQRCodeHandler extends RequestHandler {

    private static final int REQUEST_CODE_SCANNER = 0xB6;

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    private QRCodeReq qrCodeReq;

    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
        log(getHandlerName(), data.toString());
        mResponseCallback = callback;
        // The whole request object is mapped onto QRCodeReq, and its needResult field decides
        // which branch is taken below.
        qrCodeReq = GsonUtil.fromJson(data.toString(), QRCodeReq.class);
        Intent intent = new Intent(mBridgeInterface.getActivity(), CaptureActivity.class);
        mBridgeInterface.startActivityForResult(this, intent, REQUEST_CODE_SCANNER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.e("onActivityResult in hanlder");

        if (requestCode == REQUEST_CODE_SCANNER && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Timber.v(scanResult);
            // Unless the page asked for needResult equal to 1, the page gets only a bare success
            // and the text is shown natively; with 1, the scanned text itself is returned in the
            // result.
            if (qrCodeReq == null || 1 != qrCodeReq.needResult) {
                JSResult result = new JSResult(true);
                mResponseCallback.callback(result.toJson());
                Intent intent = new Intent(mContext, ScanResultActivity.class);
                intent.putExtra("result", scanResult);
                mContext.startActivity(intent);
            } else {
                JSResult result = new JSResult(scanResult);
                mResponseCallback.callback(result.toJson());
            }
        } else if (requestCode == REQUEST_CODE_SCANNER) {
            JSResult result = new JSResult(false);
            mResponseCallback.callback(result.toJson());
        }
    }
}

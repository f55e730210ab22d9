/*
 * Starts a WeChat payment for a prepay id taken from the launching intent. onCreate first checks
 * that WeChat is installed and supports a high enough API level. If it does, buildPayRequest fills
 * the shared PayReq with app and merchant ids, a nonce and a timestamp, signs those six fields,
 * and sendPayRequest hands the request to WeChat. If not, the activity shows a toast and finishes.
 * The activity also finishes on its first pause, so it closes as soon as another screen, such as
 * WeChat, takes the foreground.
 */
package com.valvanor.ccplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class PayActivity extends Activity {

    PayReq req;

    /**
     * A field initializer, so it runs while the activity is constructed, before onCreate.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Debug text buffer, created in onCreate. Only the sign line is appended to it before it is
     * logged.
     */
    StringBuffer sb;

    private long getTimeStamp() {
        // Seconds since the epoch. The millisecond value is divided by 1000 and truncated.
        return System.currentTimeMillis() / 1000;
    }

    private String createNonceStr() {
        SecureRandom random = new SecureRandom();
        // The nonce is the MD5 hex digest of the decimal text of a random long.
        return MD5.hexDigest(String.valueOf(random.nextLong()).getBytes());
    }

    /**
     * Joins the params as name=value& in list order, appends key= and the API key, then returns
     * the uppercase MD5 hex of the result. For example, params a=1 and b=2 sign the text
     * "a=1&b=2&key=" followed by the key.
     */
    private String createSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        String appSign = MD5.hexDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    private void buildPayRequest(String prepayId) {

        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = createNonceStr();
        req.timeStamp = String.valueOf(getTimeStamp());


        // The names are added in ascending alphabetical order because createSign joins them in
        // exactly the order of the list.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = createSign(signParams);
        sb.append("sign\n" + req.sign + "\n\n");
        Timber.d(sb.toString());
        Log.e("orion", signParams.toString());
    }

    private void sendPayRequest() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        req = new PayReq();
        sb = new StringBuffer();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 支持支付的最低微信版本
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;

        if (wxApi.isWXAppInstalled() && isPaySupported) {
            Intent intent = getIntent();
            Log.i("PayActivity", intent.getStringExtra("prePayId"));
            buildPayRequest(intent.getStringExtra("prePayId"));
            sendPayRequest();
        } else {
            ToastUtil.showShortToast("您没有安装微信或微信版本过低");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here keeps the activity off the back stack once it leaves the foreground.
        finish();
    }
}

/*
 * Wraps the WeChat open SDK for login and web-page sharing. Each getInstance call builds a new
 * helper, which creates an IWXAPI for APP_ID and registers it, so no instance is shared. Callers
 * use sendAuth for an authorization request, sendReq or sendToWxF to share a web page, and
 * handleIntent to pass WeChat's callback Intent to an IWXAPIEventHandler. bmpToByteArray turns a
 * bitmap into JPEG bytes of at most 30,720 bytes, unless quality 0 is reached first, for use as
 * share thumbnails.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvanor.ccplus.R;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

public class WeixinHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Values accepted as sendToWxF's type. Only WX_FRIEND_CIRCLE changes the scene.
     */
    public static final int WX_FRIEND = 1;
    public static final int WX_FRIEND_CIRCLE = 2;
    public static final int WX_OTHER = 3;

    private static final int THUMB_SIZE = 150;

    private IWXAPI api;
    private Context mContext;

    /**
     * The constructor is private, so instances come only from getInstance, and registerApp runs on
     * every construction.
     */
    private WeixinHelper(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Re-encodes as JPEG at quality 100, 90, 80 and so on until the output is at most 30,720
     * bytes or quality 0 is reached. The bitmap is recycled only after encoding, and only when
     * needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // i tracks the current quality, so at most 11 encodings run, at qualities 100 down to 0.
        // For example, if quality 100 gives 50,000 bytes, 90 gives 36,000 and 80 gives 29,000, the
        // loop stops at 80 because 29,000 is no more than 30,720. reset() ensures the result holds
        // only the last encoding.
        int i = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        Timber.d(String.format("压缩图片至原来的百分之%d大小", 100));
        while (output.toByteArray().length > 1024 * 30 && i > 0) {
            // 循环判断如果压缩后图片是否大于分享所允许的最大值,如大于则进行压缩
            output.reset(); // 清空输出流
            i -= 10; // 每次都减少10
            Timber.d(String.format("压缩图片至原来的百分之%d大小", i));
            bmp.compress(Bitmap.CompressFormat.JPEG, i, output); // 按质量i%压缩，把压缩后的数据存放到output中
        }
        byte[] result = output.toByteArray();
        if (needRecycle) {
            bmp.recycle();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // A transaction id is the type text followed by the current time in milliseconds, or the
        // time alone when type is null. Two calls within the same millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static WeixinHelper getInstance(Context context) {
        return new WeixinHelper(context);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    public boolean isInstalled() {
        // Returns false instead of calling into the SDK when api is null.
        return api != null && api.isWXAppInstalled();
    }


    public void sendAuth() {
        // Without WeChat installed, no request is sent and a short toast is shown instead.
        if (isInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // scope and state are fixed strings. WeChat returns state unchanged in its auth
            // response, which arrives through handleIntent.
            req.state = "ccplus_CC001_301";
            api.sendReq(req);
        } else {
            ToastUtil.showShortToast("请先安装微信");
        }
    }


    public boolean sendReq(String webpageUrl, String shareLink, String title, String text, byte[] thumb) {
        WXWebpageObject webPage = new WXWebpageObject();
        // The page link is always HttpParameters.SHARE_URL and the scene is always a chat session.
        // A null thumb leaves thumbData unset.
        webPage.webpageUrl = HttpParameters.SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = text;
        if (thumb != null) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean sendToWxF(String title, String content, String webLink, byte[] thumbData, int type) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webLink;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = content;

        if (thumbData != null) {
            msg.thumbData = thumbData;
        } else {
            // Without a supplied thumbnail, the app's share logo is decoded and compressed.
            // Recycling is requested because this bitmap exists only within the call.
            msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share2_logo),
                    true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WX_FRIEND_CIRCLE (2) goes to the timeline; WX_FRIEND, WX_OTHER and any other value go to a
        // chat session.
        if (type == WX_FRIEND_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        return api.sendReq(req);
    }

}

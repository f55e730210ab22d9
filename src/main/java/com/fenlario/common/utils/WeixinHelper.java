/*
 * Shares a web page link to WeChat through the WeChat SDK, either to a chat or to the timeline.
 * The constructor creates and registers the API object that the other methods use. Both send
 * methods build a webpage message around HttpParameters.SHARE_URL with the given title,
 * description and thumbnail, and they differ in how the scene is chosen.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class WeixinHelper {
    // 微信好友
    public static final int WX_FRIEND = 1;
    // 微信朋友圈
    public static final int WX_FRIEND_CIRCLE = 2;

    private IWXAPI api;

    public WeixinHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private String buildTransaction(final String type) {
        // The transaction id is the type tag followed by the current time in milliseconds, for
        // example "webpage" plus that number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信是否已安装
     */
    public boolean isInstalled() {
        // Returns false when the API object is missing or the WeChat app is not installed.
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 分享到微信
     */
    public boolean sendReq(String url, String content, String title, String description, byte[] thumbData) {
        WXWebpageObject webM = new WXWebpageObject();
        webM.webpageUrl = HttpParameters.SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webM);
        // 标题
        msg.title = title;
        // 摘要
        msg.description = description;
        if (thumbData != null) {
            // 缩略图
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 发送会话类型： 0 分享到微信好友
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Returns the SDK's result for handing the request over.
        return api.sendReq(req);
    }

    public boolean sendToWxF(String title, String content, byte[] thumb,
                             int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpParameters.SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = content;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("webpage");
        req.message = msg;
        // Only WX_FRIEND selects a chat; WX_FRIEND_CIRCLE and any other value post to the
        // timeline.
        if (type == WX_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        return api.sendReq(req);
    }
}

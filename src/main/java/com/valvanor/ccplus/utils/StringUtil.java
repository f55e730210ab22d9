package com.valvanor.ccplus.utils;

import android.text.TextUtils;

import com.fenlario.Global;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Hands large strings between screens, e.g. the HTML of an article under "html_data".
     */
    public static HashMap<String, String> cache = new HashMap<String, String>();

    /**
     * 32 lower-case hex digits of the UTF-8 bytes' MD5.
     */
    public static String md5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求时间戳(毫秒)
     */
    public static String getTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * 当前登录的 access token，未登录时为空串
     */
    public static String getAccessToken() {
        String token = Global.getAccessToken();
        return TextUtils.isEmpty(token) ? "" : token;
    }

    /**
     * The request signature: md5 of the signing key, the timestamp and the token, as HttpApi
     * signs its requests.
     */
    public static String sign(String timestamp, String accessToken) {
        return md5("SIGN_KEY_PLACEHOLDER" + timestamp + accessToken);
    }

    /**
     * Two digits for a day or month number: 3 gives "03", 12 gives "12".
     */
    public static String padTwoDigits(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * Wraps an HTML fragment into a page whose title is the given one.
     */
    public static String wrapHtml(String content, String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + TextUtils.htmlEncode(title == null ? "" : title) + "</title></head><body>"
                + (content == null ? "" : content) + "</body></html>";
    }

    /**
     * Fits an article page to the phone screen: page width follows the device and images and
     * tables are kept inside it.
     */
    public static String formatArticleHtml(String html) {
        String head = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>body{margin:8px;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}table{max-width:100%;}</style>";
        int index = html.indexOf("</head>");
        if (index < 0) {
            return head + html;
        }
        return html.substring(0, index) + head + html.substring(index);
    }
}

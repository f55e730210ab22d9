package com.valvanor.ccplus.utils;

import com.fenlario.common.httpapi.HttpApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼接 GET 请求的查询参数
 */
public class QueryUtil {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * The value is stored as its String form; a later put with the same name replaces it.
     */
    public void put(String name, Object value) {
        params.put(name, String.valueOf(value));
    }

    /**
     * The url followed by the URL-encoded parameters, with '?' or '&' depending on whether the url
     * already has a query. Without parameters the url is returned unchanged.
     */
    public String buildUrl(String url) {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * buildUrl plus the signed access token parameters.
     */
    public String buildAuthUrl(String url) {
        return HttpApi.addAccessToken(buildUrl(url));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

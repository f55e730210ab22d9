/*
 * Pairs the raw OkHttp response with its converted body. The fields are package-private, and
 * CallbackRunnable reads them and casts responseBody to the callback's type.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

/**
 * 原始响应与转换后的数据
 */
public class ResponseWrapper {
    final Response response;
    final Object responseBody;

    public ResponseWrapper(Response response, Object responseBody) {
        this.response = response;
        this.responseBody = responseBody;
    }
}

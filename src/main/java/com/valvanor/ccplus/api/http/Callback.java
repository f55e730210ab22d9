/*
 * Receives a request's outcome: success with the converted body and the raw response, or failure
 * with an HttpError.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

/**
 * 网络请求的回调，都在主线程执行
 */
public interface Callback<T> {

    void success(T t, Response response);

    void failure(HttpError error);
}

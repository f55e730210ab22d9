/*
 * Unchecked request error that records the request URL next to the message and cause. The
 * constructor is private, so instances come only from the static factories.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 网络请求中出现的错误
 */
public class HttpError extends RuntimeException {

    private final String url;

    public static HttpError httpError(String url, Response response, Class<?> responseType) {
        // The message is the status code plus the reason phrase, for example "404 Not Found"; no
        // cause is attached.
        return new HttpError(response.code() + " " + response.message(), url, null);
    }

    public static HttpError authorizationError(String url, Response response, Class<?> responseType, Exception exception) {
        // This factory and the ones below take the message from the wrapped exception, which may
        // be null, and keep that exception as the cause.
        return new HttpError(exception.getMessage(), url, exception);
    }

    public static HttpError conversionError(String url, Response response, Class<?> responseType, ConversionException exception) {
        return new HttpError(exception.getMessage(), url, exception);
    }

    public static HttpError networkError(String url, IOException exception) {
        return new HttpError(exception.getMessage(), url, exception);
    }

    public static HttpError unexpectedError(String url, Throwable exception) {
        return new HttpError(exception.getMessage(), url, exception);
    }

    private HttpError(String message, String url, Throwable cause) {
        super(message, cause);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

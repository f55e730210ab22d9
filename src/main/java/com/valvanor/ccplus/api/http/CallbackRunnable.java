/*
 * Calls fetchResponse on whatever thread runs this object, then posts the result to the main
 * looper. The converted body and raw response go to success, and a thrown HttpError goes to
 * failure.
 */
package com.valvanor.ccplus.api.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 在线程池中执行请求，在主线程中回调结果
 */
public abstract class CallbackRunnable<T> implements Runnable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Callback<T> callback;

    public CallbackRunnable(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * The cast to T is not checked here. If fetchResponse stores a body of another type, the
     * mismatch shows up only when the callback uses the value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        try {
            final ResponseWrapper wrapper = fetchResponse();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.success((T) wrapper.responseBody, wrapper.response);
                }
            });
        } catch (final HttpError e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(e);
                }
            });
        }
    }

    public abstract ResponseWrapper fetchResponse();
}

package com.valvanor.ccplus.jsbridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * 承载网页的界面向 JS 处理器提供的能力
 */
public interface BridgeInterface {

    Activity getActivity();

    ExecutorService getThreadPool();

    /**
     * The next activity result goes to handler, once.
     */
    void setActivityResultCallback(RequestHandler handler);

    /**
     * Starts intent for a result that is handed to handler's onActivityResult.
     */
    void startActivityForResult(RequestHandler handler, Intent intent, int requestCode);
}

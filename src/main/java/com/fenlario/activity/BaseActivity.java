package com.fenlario.activity;

import com.valvanor.ccplus.CCApplicationDelegate;

import java.util.concurrent.Executor;

/**
 * Base of the office screens. It adds the app thread pool and the loading names these screens use
 * to the app's own base screen.
 */
public abstract class BaseActivity extends com.valvanor.ccplus.ui.BaseActivity {

    protected Executor executor = CCApplicationDelegate.getInstance().mThreadPool;

    protected void showLoading(int resId) {
        showProgress(resId);
    }

    protected void showProgressDialog(int resId) {
        showProgress(resId);
    }

    /**
     * Safe to call from executor threads; the dialog is closed on the UI thread.
     */
    protected void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }
}

package com.fenlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.valvanor.ccplus.CCApplicationDelegate;

import java.util.concurrent.Executor;

/**
 * Base of the office fragments: the app thread pool and one progress dialog.
 */
public abstract class BaseFragment extends Fragment {

    protected Executor executor = CCApplicationDelegate.getInstance().mThreadPool;

    private ProgressDialog progressDialog;

    protected void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    /**
     * Safe to call from executor threads. Once the fragment has left its activity, the dialog went
     * with the activity's window.
     */
    protected void dismissProgressDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }
}

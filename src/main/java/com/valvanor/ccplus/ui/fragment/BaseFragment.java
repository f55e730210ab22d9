package com.valvanor.ccplus.ui.fragment;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.BaseActivity;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Closes the host screen's progress dialog when the host is a BaseActivity.
     */
    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }
}

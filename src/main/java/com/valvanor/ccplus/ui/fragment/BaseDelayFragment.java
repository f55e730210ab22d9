package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * Fragment that loads its data only once its view exists and it is visible to the user, as a pager
 * page becomes. Subclasses load in lazyLoad() and report progress through setInitStatus().
 */
public abstract class BaseDelayFragment extends BaseFragment {

    /**
     * idle: nothing loaded yet, or the load found no data; failed: the load failed. Both load again
     * the next time the page shows. loading and success do not.
     */
    public enum InitStatus {
        loading, success, failed, idle
    }

    private InitStatus initStatus = InitStatus.idle;

    private boolean viewCreated;

    public abstract void lazyLoad();

    /**
     * Called right after lazyLoad() has returned.
     */
    public void onLazyLoadFinished() {
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void tryLazyLoad() {
        if (viewCreated && getUserVisibleHint() && (initStatus == InitStatus.idle || initStatus == InitStatus.failed)) {
            lazyLoad();
            onLazyLoadFinished();
        }
    }
}

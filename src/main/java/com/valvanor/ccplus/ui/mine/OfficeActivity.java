/*
 * Hosts the apps fragment in the shared single-fragment activity, keeping the title bar and
 * status-bar holder. Every activity result goes first to the superclass and then to each tab
 * listener registered through addActivityResultListener.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenlario.common.OnTabActivityResultListener;
import com.valvanor.ccplus.ui.fragment.AppsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:我的应用
 */
public class OfficeActivity extends CommonActivity {

    /**
     * Listeners are kept in registration order and never cleared here, so a listener added twice
     * receives each result twice.
     */
    List<OnTabActivityResultListener> tabResultListeners = new ArrayList<OnTabActivityResultListener>();

    @Override
    protected Fragment createFragment() {
        return AppsFragment.newInstance();
    }

    public void addActivityResultListener(OnTabActivityResultListener listener){
        tabResultListeners.add(listener);
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }

    @Override
    protected boolean noStatusBarHolder() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabResultListeners.size() > 0) {
            for (OnTabActivityResultListener listener : tabResultListeners) {
                listener.onTabActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

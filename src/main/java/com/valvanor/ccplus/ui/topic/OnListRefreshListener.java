package com.valvanor.ccplus.ui.topic;

/**
 * Implemented by a screen that hosts a feed list fragment. The fragment calls it on pull to
 * refresh, so the host can reload what it shows above the list.
 */
public interface OnListRefreshListener {

    void onListRefresh();
}

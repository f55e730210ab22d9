package com.valvanor.ccplus.widget;

import android.view.View;

/**
 * The main screen's "add" popup: a CustomPopupWindow whose menu panel slides in and out.
 */
public class SelectTypePopupWindow extends CustomPopupWindow {

    public SelectTypePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}

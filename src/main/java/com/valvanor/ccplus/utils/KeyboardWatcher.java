package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 监听软键盘的弹出与收起。
 * After each layout of the watched view, the part of the screen below the activity's visible frame
 * is taken as the keyboard once it is taller than a quarter of the screen.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(int height);

        void onKeyboardClosed();
    }

    private final Activity activity;
    private final ScrollView scrollView;
    private OnKeyboardShowingListener listener;
    private boolean showing;

    public KeyboardWatcher(Activity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardShowingListener(OnKeyboardShowingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        if (keyboardHeight > screenHeight / 4) {
            // Reported again when the height changes, e.g. on switching input methods.
            showing = true;
            if (listener != null) {
                listener.onKeyboardShowing(keyboardHeight);
            }
        } else if (showing) {
            showing = false;
            if (listener != null) {
                listener.onKeyboardClosed();
            }
        }
    }

    /**
     * Stops watching; call it when the activity is destroyed.
     */
    @SuppressWarnings("deprecation")
    public void release() {
        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        listener = null;
    }
}

package com.valvanor.ccplus.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.valvanor.ccplus.utils.AnimUtil;

/**
 * PopupWindow whose menu part (a list or a menu panel inside the content view, set with
 * setMenuView) slides up from its bottom edge when shown and slides back down before the popup is
 * dismissed. Without a menu view it behaves like a plain PopupWindow. While the menu slides,
 * AnimUtil.isAnimating() is true.
 */
public class CustomPopupWindow extends PopupWindow {

    private View menuView;
    private int animDuration = 250;

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }

    public void setAnimDuration(int ms) {
        this.animDuration = ms;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (menuView != null) {
            menuView.startAnimation(slide(1f, 0f, null));
        }
    }

    /** Slides the menu out first; a second call while it slides is ignored. */
    @Override
    public void dismiss() {
        if (menuView == null || !isShowing() || menuView.getWindowToken() == null) {
            super.dismiss();
            return;
        }
        if (AnimUtil.isAnimating()) return;
        menuView.startAnimation(slide(0f, 1f, new Runnable() {
            @Override
            public void run() {
                CustomPopupWindow.super.dismiss();
            }
        }));
    }

    private Animation slide(float fromY, float toY, final Runnable end) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(animDuration);
        a.setFillAfter(true);
        AnimUtil.setAnimating(true);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, because the window must not be removed while the frame is drawing.
                menuView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimUtil.setAnimating(false);
                        if (end != null) end.run();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return a;
    }
}

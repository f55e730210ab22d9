package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 界面相关工具类
 */
public class UIUtil {

    /**
     * Puts the drawable at the right of the text; 0 removes it. The other sides are kept.
     */
    public static void setRightDrawable(Context context, TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], loadDrawable(context, resId), drawables[3]);
    }

    /**
     * Puts the drawable at the left of the text; 0 removes it. The other sides are kept.
     */
    public static void setLeftDrawable(Context context, TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(loadDrawable(context, resId), drawables[1], drawables[2], drawables[3]);
    }

    private static Drawable loadDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Dims the whole window behind a popup, or restores it.
     */
    public static void dimBackground(Activity activity, boolean dim) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dim ? 0.6f : 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

/*
 * Converts dp to pixels by density, rounding half up: 3 dp at density 1.5 is 4.5, plus 0.5,
 * truncated to 5.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ContextUtil {

    public static int dip2px(Context context, int dip) {
        return dipToPx(context.getResources().getDisplayMetrics(), dip);
    }

    public static int dipToPx(DisplayMetrics metrics, int dip) {
        return (int) (dip * metrics.density + 0.5f);
    }
}

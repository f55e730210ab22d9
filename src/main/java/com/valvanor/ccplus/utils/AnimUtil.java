package com.valvanor.ccplus.utils;

/**
 * Whether a show or hide animation is running, so taps during it can be ignored. Whoever runs
 * such an animation sets the flag at its start and clears it at its end.
 */
public class AnimUtil {

    private static boolean animating;

    public static boolean isAnimating() {
        return animating;
    }

    public static void setAnimating(boolean isAnimating) {
        animating = isAnimating;
    }
}

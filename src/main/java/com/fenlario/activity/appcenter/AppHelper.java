package com.fenlario.activity.appcenter;

import de.greenrobot.event.EventBus;

/**
 * App center helpers.
 */
public class AppHelper {

    /**
     * A downloaded update changes what the app center offers, so an open app grid reloads.
     */
    public static void onUpdateDownloaded() {
        EventBus.getDefault().post("AppGridViewFragment");
    }
}

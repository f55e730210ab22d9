// Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves: push can be
// turned on, but no push service runs, so no client id is ever assigned (getClientid gives null,
// as the real SDK does before it has registered).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean pushTurnedOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushTurnedOn;
    }

    public void turnOnPush(Context context) {
        pushTurnedOn = true;
    }

    public String getClientid(Context context) {
        return null;
    }
}

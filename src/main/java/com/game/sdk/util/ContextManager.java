package com.game.sdk.util;

import android.content.Context;

/**
 * Holds the application context the SDK works with; set once at start (GameSDKApi.onProviderCreate).
 */
public class ContextManager {
    private static Context sContext;

    public static void setGlobalContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getGlobalContext() {
        return sContext;
    }
}

/*
 * Keeps the application context of whatever context init receives; getContext returns null until
 * init has run.
 */
package com.braralix.sdk;

import android.content.Context;

/**
 * Holds the app's context for the SDK's views; the app calls init once at start.
 */
public final class SdkCore {
    private static Context context;

    private SdkCore() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

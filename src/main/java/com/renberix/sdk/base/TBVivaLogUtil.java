/*
 * Writes info lines through Android's Log only while the shared isEnableLog flag is true, and
 * error lines always, under the tag "TBViva" unless a tag is given.
 */
package com.renberix.sdk.base;

import android.util.Log;

/**
 * Log of the mediation layer. Info lines are written only while isEnableLog is on; errors always.
 */
public class TBVivaLogUtil {
    private static final String TAG = "TBViva";
    /**
     * Shared by all callers and false by default, so info lines are dropped until some code sets
     * it.
     */
    public static boolean isEnableLog = false;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnableLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

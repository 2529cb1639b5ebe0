// Stand-in for the SGViva SDK's logger (outside code, not served by any registry): writes to
// android.util.Log under one tag.
package com.egrows.sdk.sdk.logger;

import android.util.Log;

public class SGVivaLog {
    private static final String TAG = "SGViva";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

// Stand-in for the app's device helper (outside code, not served by any registry): reads the
// device ids and the package name from the context that the app hands to init.
package com.ym.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AppUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null without the phone-state permission or a phone.
     */
    public static String getImei() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPkgName() {
        return context.getPackageName();
    }
}

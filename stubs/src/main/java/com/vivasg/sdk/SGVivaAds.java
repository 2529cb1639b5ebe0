// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class SGVivaAds {
    static final String TAG = "SGVivaSDK";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SGVivaAds INSTANCE = new SGVivaAds();

    private Context context;
    private SGVivaAdOptions options;
    private boolean started;
    private boolean personalizedAdvertisingOn = true;

    public static SGVivaAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "3.9.0";
    }

    public void setDebugEnable(boolean enable) {
        Log.i(TAG, "setDebugEnable " + enable);
    }

    public void setUserAge(int age) {
        Log.i(TAG, "setUserAge " + age);
    }

    public void setAdult(boolean adult) {
        Log.i(TAG, "setAdult " + adult);
    }

    public void setIsAgeRestrictedUser(int status) {
        Log.i(TAG, "setIsAgeRestrictedUser " + status);
    }

    public void setUserGDPRConsentStatus(int status) {
        Log.i(TAG, "setUserGDPRConsentStatus " + status);
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        Log.i(TAG, "setPersonalizedAdvertisingOn " + on);
        personalizedAdvertisingOn = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    /**
     * Fails for an empty app id; a failed init also undoes an earlier one.
     */
    public void init(Context context, SGVivaAdOptions options, final OnInitializationListener listener) {
        Log.i(TAG, "init appId=" + options.getAppId() + " appKey=" + options.getAppKey());
        started = false;
        if (TextUtils.isEmpty(options.getAppId())) {
            this.options = null;
            MAIN.post(() -> listener.onInitializationFail("appId is empty"));
            return;
        }
        this.context = context.getApplicationContext();
        this.options = options;
        MAIN.post(listener::onInitializationSuccess);
    }

    public void start(final OnStartListener listener) {
        Log.i(TAG, "start");
        if (options == null) {
            MAIN.post(() -> listener.onStartFail("init with an app id before start"));
            return;
        }
        started = true;
        MAIN.post(listener::onStartSuccess);
    }

    /**
     * The bidding token: the app id and the device data that the custom controller allows.
     */
    public String getSDKToken() {
        if (options == null) {
            return null;
        }
        SGVivaCustomController controller = options.getCustomController();
        StringBuilder token = new StringBuilder("appId=").append(options.getAppId());
        if (controller.isCanUseAndroidId() && controller.getAndroidId() != null) {
            token.append(";androidId=").append(controller.getAndroidId());
        }
        if (controller.isCanUseOaid() && controller.getDevOaid() != null) {
            token.append(";oaid=").append(controller.getDevOaid());
        }
        if (controller.isCanUsePhoneState() && controller.getDevImei() != null) {
            token.append(";imei=").append(controller.getDevImei());
        }
        token.append(";personalized=").append(personalizedAdvertisingOn);
        return token.toString();
    }

    boolean isStarted() {
        return started;
    }

    Context getContext() {
        return context;
    }
}

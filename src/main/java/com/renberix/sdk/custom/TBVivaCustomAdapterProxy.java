/*
 * Starts one ad network for the host and reports how that went. A subclass does the work in
 * initializeADN. It reports progress through callInitBefore, callInitSuccess and callInitFail,
 * which reach the InitListener only when one is set. Reports made before setInitListener are lost,
 * so the host sets the listener first.
 */
package com.renberix.sdk.custom;

import android.content.Context;

import java.util.Map;

/**
 * Starts one ad network for the host. The host creates it, sets its InitListener and calls
 * initializeADN with the network's server extras ("appId", "apiKey").
 */
public abstract class TBVivaCustomAdapterProxy {

    public interface InitListener {
        void onInitBefore(Object options);

        void onInitSuccess();

        void onInitFail(int code, String message);
    }

    /**
     * May stay null; every call* method checks it before use.
     */
    private InitListener initListener;

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public abstract void initializeADN(Context context, Map<String, Object> serverExtras);

    public abstract String getNetworkSdkVersion();

    public abstract int getAdapterSdkVersion();

    /**
     * What the network needs to bid in the host's auction; null when it does not bid.
     */
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> local, Map<String, Object> serverExtras) {
        // The default returns null, which the host reads as no bidding for this network.
        return null;
    }

    /**
     * Returns 1 unless a subclass overrides it.
     */
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    /**
     * Called by the host after it changed TBVivaAd's privacy settings.
     */
    public void notifyPrivacyStatusChange() {
    }

    protected final void callInitBefore(Object options) {
        if (initListener != null) {
            initListener.onInitBefore(options);
        }
    }

    protected final void callInitSuccess() {
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    protected final void callInitFail(int code, String message) {
        if (initListener != null) {
            initListener.onInitFail(code, message);
        }
    }
}

/*
 * Holds the listener interface through which a native load session reports either a failure or the
 * loaded ads with their price. The class itself can't be instantiated.
 */
package com.renberix.sgviva;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;

/**
 * Callbacks of a native ad load session.
 */
public final class NativeAdCallbacks {

    private NativeAdCallbacks() {
    }

    public interface NativeAdListener {
        /**
         * NativeAdSession also calls this when the network answers with a null or empty ad list.
         */
        void onNativeAdFailToLoad(TBVivaAdapterError error);

        /**
         * @param ecpm the network's price for the load, "0" when it gave none
         */
        void onNativeAdLoadSuccess(List<TBVivaNativeData> ads, String ecpm);
    }
}

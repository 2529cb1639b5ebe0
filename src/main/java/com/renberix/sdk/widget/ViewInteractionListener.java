/*
 * Callbacks that the interstitial and splash view managers make about the ad view they show, from
 * display and click to close or show failure.
 */
package com.renberix.sdk.widget;

import com.renberix.sdk.base.TBVivaAdapterError;

/**
 * What a view manager reports about the ad view it shows.
 */
public interface ViewInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdShowError(TBVivaAdapterError error);
}

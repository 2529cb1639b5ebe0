/*
 * Sets the contract between SGVivaInterstitialAdapter and one network interstitial. loadAd starts
 * a load whose results come back through BiddingPriceListener, and isReady and showAd are meant to
 * follow a successful load. The two bidding notifications report the auction outcome, and destroy
 * releases the network ad.
 */
package com.renberix.sgviva;

import com.renberix.sdk.base.TBVivaAdapterError;

import java.util.HashMap;
import java.util.Map;

/**
 * What SGVivaInterstitialAdapter drives: one network interstitial.
 */
public interface InterstitialAdDelegate {

    /**
     * @param requestOptions the host request's options
     * @param serverExtras   the strategy's options ("bidFloor")
     */
    void loadAd(String placementId, Map<String, Object> requestOptions, Map<String, Object> serverExtras);

    boolean isReady();

    void showAd(HashMap<String, String> showConfig, Map<String, Object> serverExtras);

    void notifyBiddingWin(Map<String, Object> bidInfo);

    void notifyBiddingLoss(Map<String, Object> bidInfo);

    Object getChannelObject();

    void destroy();

    /**
     * What the interstitial reports back.
     */
    interface BiddingPriceListener {
        /**
         * In VivaInterstitialAdLoader this comes only for bidding type 1, always just before
         * onInterstitialAdLoadSuccess, with the price as text and "0" when none was given.
         */
        void adapterDidLoadBiddingPriceSuccess(String bidPrice);

        void onInterstitialAdLoadSuccess();

        void onInterstitialAdFailToLoad(TBVivaAdapterError error);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdFailToPlaying(TBVivaAdapterError error);

        void onInterstitialAdClick();

        void onInterstitialAdClose();
    }
}

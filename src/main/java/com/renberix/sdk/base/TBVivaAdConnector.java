/*
 * Callback contract from a non-native adapter to the host, covering an ad from load through
 * bidding price, playback, clicks, skip and reward to close. Each call passes the adapter and the
 * strategy it was loaded with, so one host object can serve several adapters. Errors arrive as
 * TBVivaAdapterError and the bidding price as a String.
 */
package com.renberix.sdk.base;

import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.Map;

/**
 * What a banner, interstitial, reward or splash adapter tells the host. The host implements it
 * and hands it to the adapter with setConnector.
 */
public interface TBVivaAdConnector {

    void adapterDidLoadAdReady(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidLoadAdSuccessAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidFailToLoadAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, TBVivaAdapterError error);

    void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter adapter, AdStrategy strategy, String price);

    void adapterDidStartPlayingAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, TBVivaAdapterError error);

    void adapterDidPlayEndAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidAdClick(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidAdClickDownload(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidSkipAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy);

    /**
     * There are two reward overloads, one with an extra data map, so an implementer must provide
     * both.
     */
    void adapterDidRewardAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, boolean rewarded);

    void adapterDidRewardAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, boolean rewarded, Map<String, Object> data);

    void adapterDidCloseAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy);
}

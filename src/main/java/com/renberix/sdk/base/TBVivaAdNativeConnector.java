/*
 * Callback contract from a native adapter to the host. Load results carry the whole list of
 * TBVivaNativeData, while start, landing-page and click events carry the id of the one ad
 * concerned.
 */
package com.renberix.sdk.base;

import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.List;

/**
 * What a native adapter tells the host; ad events name the native data by its id. The host
 * implements it and hands it to the adapter with setNativeConnector.
 */
public interface TBVivaAdNativeConnector {

    void adapterDidLoadNativeAdReady(TBVivaAdBaseAdapter adapter, AdStrategy strategy, List<TBVivaNativeData> nativeDataList);

    void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, List<TBVivaNativeData> nativeDataList);

    /**
     * The load failure, bidding price and play failure share TBVivaAdConnector's signatures, so a
     * class implementing both needs one method for each.
     */
    void adapterDidFailToLoadAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, TBVivaAdapterError error);

    void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter adapter, AdStrategy strategy, String price);

    void adapterDidStartPlayingAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, String nativeDataId);

    void adapterDidShowLangPageAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, String nativeDataId);

    void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter adapter, AdStrategy strategy, TBVivaAdapterError error);

    void adapterDidAdClick(TBVivaAdBaseAdapter adapter, AdStrategy strategy, String nativeDataId);
}

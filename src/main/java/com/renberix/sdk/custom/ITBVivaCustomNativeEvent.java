/*
 * Lists what a native network passes back: the loaded native ads as TBVivaNativeData, a load
 * failure or a bid price, and then per-ad events for show, landing-page show, show error and
 * click. Each per-ad event names the ad it concerns, so one load can report on several ads.
 */
package com.renberix.sdk.custom;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;

/**
 * What a native network reports to TBVivaCustomNativeAdapter.
 */
public interface ITBVivaCustomNativeEvent {
    List<TBVivaNativeData> getNativeAdDataList();

    void callLoadSuccess(List<TBVivaNativeData> nativeDataList);

    void callLoadFail(TBVivaAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callNativeAdShow(TBVivaNativeData nativeData);

    void callNativeAdLangPageShow(TBVivaNativeData nativeData);

    void callNativeAdShowError(TBVivaNativeData nativeData, TBVivaAdapterError error);

    void callNativeAdClick(TBVivaNativeData nativeData);
}

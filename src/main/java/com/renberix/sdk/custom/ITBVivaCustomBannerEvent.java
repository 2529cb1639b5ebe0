/*
 * Lists what a banner network passes back: the rendered banner view, a load success or failure, a
 * bid price, and the shown, clicked, closed and show-error events, each error as a
 * TBVivaAdapterError.
 */
package com.renberix.sdk.custom;

import android.view.View;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;

/**
 * What a banner network reports to TBVivaCustomBannerAdapter.
 */
public interface ITBVivaCustomBannerEvent {
    View getBannerView();

    void callLoadSuccess();

    void callLoadFail(TBVivaAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callBannerAdShow();

    void callBannerAdClick();

    void callBannerAdClosed();

    void callBannerAdShowError(TBVivaAdapterError error);
}

/*
 * Lists what an interstitial or reward network passes back: load success, failure or bid price,
 * and then the playback events: show, play error, completion, click, download click, close, skip,
 * and the reward with whether it was granted.
 */
package com.renberix.sdk.custom;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;

/**
 * What an interstitial or reward network reports to its custom adapter.
 */
public interface ITBVivaCustomVideoEvent {
    void callLoadSuccess();

    void callLoadFail(TBVivaAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callVideoAdShow();

    void callVideoAdPlayError(TBVivaAdapterError error);

    void callVideoAdPlayComplete();

    void callVideoAdClick();

    void callVideoAdClickDownload();

    void callVideoAdClosed();

    void callVideoAdReward(boolean rewarded);

    void callVideoAdSkipped();
}

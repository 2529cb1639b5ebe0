/*
 * Interstitial adapter for the TT network that delegates to a BaseInterstitialAd created as a new
 * TTInterstitialAd on each load. loadAd creates it and starts it with the placement id. showAd,
 * isReady, getChannelObject and destroyAd pass through to it. notifyBiddingResult converts the
 * host's bid info into a TT win or loss call, and any exception while starting a load becomes a
 * load failure.
 */
package com.renberix.vivatt;

import android.app.Activity;
import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial adapter of the TT network: a TTInterstitialAd does the work, this adapter hands it
 * the host's calls.
 */
public class VivattInterstitialAdapter extends TBVivaCustomInterstitialAdapter {

    /**
     * Replaced on every loadAd, and null before the first load and after destroyAd. Every
     * pass-through checks for null, and show does so through isReady.
     */
    private BaseInterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, Map<String, Object> requestOptions, Map<String, Object> serverExtras) {
        try {
            // A missing placementId is passed on as null. A null serverExtras or a non-String
            // value throws and is reported through callLoadFail.
            String placementId = (String) serverExtras.get("placementId");
            SGVivaLog.i("VivattInterstitialAdapter#loadAd: placementId = " + placementId);
            interstitialAd = new TTInterstitialAd(this);
            // The strategy options carry "ratio", which sizes the express view.
            interstitialAd.load(placementId, serverExtras);
        } catch (Throwable t) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> showConfig, Map<String, Object> serverExtras) {
        // Showing before a successful load reports a play error instead of a show, and nothing
        // reaches the TT ad.
        if (!isReady()) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
            return;
        }
        interstitialAd.show(activity, serverExtras);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd == null ? null : interstitialAd.getAd();
    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> bidInfo) {
        SGVivaLog.i("VivattInterstitialAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + price + ", referBidInfo = " + bidInfo);
        // Without a loaded ad the result is only logged.
        if (interstitialAd == null) {
            return;
        }
        try {
            // The general outgoing bid info is built first and the channel-specific one is derived
            // from it. When the channel version is null, the general one is converted instead.
            Map<String, Object> bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, bidInfo);
            Map<String, Object> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(getChannelId(), isWin, bidInfo, bidInfoToOut);
            Map<String, Object> params = VivattAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel != null ? bidInfoWithChannel : bidInfoToOut);
            SGVivaLog.i("VivattInterstitialAdapter#notifyBiddingResult: map = " + params);
            if (isWin) {
                // Example: auctionBidToWin 120 becomes win(120.0), and {auctionPrice: 80,
                // lossReason: "1", winBidder: "other"} becomes loss(80.0, "1", "other").
                interstitialAd.win(Double.parseDouble(String.valueOf(params.get("auctionBidToWin"))));
            } else {
                interstitialAd.loss(Double.parseDouble(String.valueOf(params.get("auctionPrice"))), String.valueOf(params.get("lossReason")), String.valueOf(params.get("winBidder")));
            }
        } catch (Exception e) {
            // A missing price is logged, and neither win nor loss is sent.
            SGVivaLog.e("VivattInterstitialAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }
}

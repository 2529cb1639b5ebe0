/*
 * Adapts the host's interstitial lifecycle to an InterstitialAdDelegate held in the interstitialAd
 * field. loadAd creates a VivaInterstitialAdLoader, passing this adapter twice, and the loader
 * reports back through the callback overrides, which forward each event to the host's call
 * methods. showAd, isReady, getChannelObject and notifyBiddingResult all act on that field and
 * either fail or do nothing while it is null. destroyAd clears it, so calls made afterwards take
 * those null paths. Bidding results are converted with SGVivaAdapterProxy.castBiddingInfo before
 * being passed to the delegate.
 */
package com.renberix.sgviva;

import android.app.Activity;
import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SGVivaInterstitialAdapter extends TBVivaCustomInterstitialAdapter implements InterstitialAdDelegate.BiddingPriceListener {

    /**
     * Null until a supported load begins and again after destroyAd. Every other method checks it
     * before use.
     */
    private InterstitialAdDelegate interstitialAd;

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String bidPrice) {
        // The price is forwarded as a BidPrice only when a delegate exists and getBiddingType()
        // returns 1. Otherwise it is logged and dropped.
        int biddingType = getBiddingType();
        SGVivaLog.i("SGVivaInterstitialAdapter#adapterDidLoadBiddingPriceSuccess: price = " + bidPrice + ", biddingType = " + biddingType);
        if (interstitialAd != null && biddingType == 1) {
            callLoadBiddingSuccess(new BidPrice(bidPrice));
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> requestOptions, Map<String, Object> serverExtras) {
        try {

            String placementId = (String) serverExtras.get("placementId");
            int interstitialAdType = getInterstitialAdType();
            SGVivaLog.i("SGVivaInterstitialAdapter#loadAd: placementId = " + placementId+", interstitialAdType = "+interstitialAdType);
            // Only interstitial type 6 is supported. Any other type fails the load with "can not
            // support adType." and never reaches the delegate.
            if (interstitialAdType == 6) {
                interstitialAd = new VivaInterstitialAdLoader(this,this);
            } else {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not support adType."));
                return;
            }
            // The outcome arrives later through onInterstitialAdLoadSuccess or
            // onInterstitialAdFailToLoad, not from this call.
            interstitialAd.loadAd(placementId, requestOptions, serverExtras);

        } catch (Throwable t) {
            // Any Throwable thrown while loading, such as a non-String placementId, becomes an
            // ERROR_AD_ADAPTER_LOAD failure.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> showConfig, Map<String, Object> serverExtras) {
        try {
            // Showing before a successful load is reported as a play error rather than thrown.
            if (interstitialAd == null || !interstitialAd.isReady()) {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
                return;
            }
            interstitialAd.showAd(showConfig, serverExtras);
        } catch (Throwable t) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (interstitialAd == null) {
            return;
        }
        // The field is cleared after destroy so that isReady returns false and later bidding or
        // show calls fall into their null paths.
        interstitialAd.destroy();
        interstitialAd = null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> bidInfo) {
        SGVivaLog.i("SGVivaInterstitialAdapter#notifyBiddingResult: isWin = "+isWin+", price = "+price+", referBidInfo = "+bidInfo);
        if (interstitialAd == null) {
            return;
        }

        try {

            // The host map is reduced to an outbound form, and a channel-specific form is
            // preferred when one is returned. The chosen map is then cast to SGViva keys and
            // passed to notifyBiddingWin or notifyBiddingLoss.
            Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, bidInfo);

            SGVivaLog.i("SGVivaInterstitialAdapter#notifyBiddingResult: channelId = " + getChannelId() + ", bidInfoToOut = " + bidInfoToOut);

            Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(getChannelId(), isWin, bidInfo, bidInfoToOut);
            SGVivaLog.i("SGVivaInterstitialAdapter#notifyBiddingResult: bidInfoWithChannel = "+bidInfoWithChannel);

            Map<String, Object> map;
            if (bidInfoWithChannel == null){
                // 当前没有渠道接管竞价信息时
                map = SGVivaAdapterProxy.castBiddingInfo(isWin,bidInfoToOut);
            }else{
                map = SGVivaAdapterProxy.castBiddingInfo(isWin,bidInfoWithChannel);
            }

            SGVivaLog.i("SGVivaInterstitialAdapter#notifyBiddingResult: map = "+map);

            if (isWin) {
                interstitialAd.notifyBiddingWin(map);
            } else {
                interstitialAd.notifyBiddingLoss(map);
            }

        } catch (Exception e) {
            // Conversion or notification errors are only logged, so a bad bid map never reaches
            // the host.
            SGVivaLog.e("SGVivaInterstitialAdapter#notifyBiddingResult: error = " + e.getMessage());
        }

    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd == null ? null : interstitialAd.getChannelObject();
    }

    public void onInterstitialAdPlayEnd() {
        SGVivaLog.i("SGVivaInterstitialAdapter#onInterstitialAdPlayEnd");
        // Maps the delegate's play-end event to the host's video-complete callback.
        callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        SGVivaLog.i("SGVivaInterstitialAdapter#onInterstitialAdStartPlaying");
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdClose() {
        SGVivaLog.i("SGVivaInterstitialAdapter#onInterstitialAdClose");
        callVideoAdClosed();
    }

    @Override
    public void onInterstitialAdClick() {
        SGVivaLog.i("SGVivaInterstitialAdapter#onInterstitialAdClick");
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdFailToLoad(TBVivaAdapterError error) {
        SGVivaLog.e("SGVivaInterstitialAdapter#onInterstitialAdFailToLoad: error = "+error.toString());
        // The delegate's error is rewrapped with the same code and message before being reported
        // to the host.
        callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdFailToPlaying(TBVivaAdapterError error) {
        SGVivaLog.e("SGVivaInterstitialAdapter#onInterstitialAdFailToPlaying: error = "+error.toString());
        callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        SGVivaLog.i("SGVivaInterstitialAdapter#onInterstitialAdLoadSuccess");
        callLoadSuccess();
    }
}

/*
 * Implements InterstitialAdDelegate for SGViva. loadAd builds the network request with the shared
 * ext options, creates the SGVivInterstitialAd and attaches a listener that turns each network
 * event into a BiddingPriceListener call, except play end, which goes straight to the adapter. It
 * then starts the load in the way the adapter's bidding type requires. The created ad is kept for
 * isReady, showAd, the bidding notifications and destroy, so loadAd has to run first.
 */
package com.renberix.sgviva;

import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.vivasg.sdk.SGVivAdRequest;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.interstitial.SGVivInterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one SGViva interstitial for SGVivaInterstitialAdapter and turns its events into the
 * adapter's callbacks.
 */
public class VivaInterstitialAdLoader implements InterstitialAdDelegate {
    private final SGVivaInterstitialAdapter adapter;
    private final BiddingPriceListener listener;
    /**
     * Null before loadAd and after destroy. isReady and destroy check for that, while showAd and
     * the two notify methods use the ad directly and so need a prior loadAd.
     */
    private SGVivInterstitialAd interstitialAd;

    public VivaInterstitialAdLoader(SGVivaInterstitialAdapter adapter, BiddingPriceListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> requestOptions, Map<String, Object> serverExtras) {
        SGVivAdRequest request = new SGVivAdRequest(placementId, adapter.getUserId(), requestOptions);
        // The ext options capture the adapter's channel id and bidding type as they are at load
        // time.
        request.setExtOptions(AdExtrasBuilder.build("VivaInterstitialAdLoader#", adapter));
        interstitialAd = new SGVivInterstitialAd(request);
        // The listener is attached before either loadAd call below, so even a result delivered
        // during the load call reaches it.
        interstitialAd.setListener(new SGVivInterstitialAd.Listener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // The price goes first, so that the load is known to be a bidding one.
                if (adapter.getBiddingType() == 1) {
                    // An empty or null ecpm is reported as "0".
                    String ecpm = interstitialAd.getEcpm();
                    listener.adapterDidLoadBiddingPriceSuccess(TextUtils.isEmpty(ecpm) ? "0" : ecpm);
                }
                listener.onInterstitialAdLoadSuccess();
            }

            @Override
            public void onInterstitialAdLoadError(SGVivaAdError error, String placementId) {
                listener.onInterstitialAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                listener.onInterstitialAdStartPlaying();
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                // Play end skips the BiddingPriceListener and goes to the adapter's own handler.
                adapter.onInterstitialAdPlayEnd();
            }

            @Override
            public void onInterstitialAdPlayError(SGVivaAdError error, String placementId) {
                listener.onInterstitialAdFailToPlaying(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                listener.onInterstitialAdClick();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                listener.onInterstitialAdClose();
            }
        });
        // Type 0 loads from the host's bid response string and skips floor and currency. Type 1
        // sets the optional floor and the currency before a plain load. Any other type loads
        // plainly with neither.
        int biddingType = adapter.getBiddingType();
        if (biddingType == 0) {
            interstitialAd.loadAd(adapter.getHbResponseStr());
            return;
        }
        if (biddingType == 1) {
            // For type 1, serverExtras is read without a null check, and "bidFloor" is applied
            // only when present, parsed to an int by TBVivaBidUtil.parseInt.
            Object bidFloor = serverExtras.get("bidFloor");
            if (bidFloor != null) {
                interstitialAd.setBidFloor(TBVivaBidUtil.parseInt(bidFloor));
            }
            interstitialAd.setCurrency("CNY");
        }
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void showAd(HashMap<String, String> showConfig, Map<String, Object> serverExtras) {
        // A null serverExtras or a missing "eCpm" leaves the bid ecpm unset, and so does bidding
        // type -1. Any other type, including 0 and 1, sets it before show.
        Object ecpm = serverExtras == null ? null : serverExtras.get("eCpm");
        if (ecpm != null && adapter.getBiddingType() != -1) {
            interstitialAd.setBidEcpm(TBVivaBidUtil.parseInt(ecpm));
        }
        interstitialAd.show(showConfig);
    }

    @Override
    public void notifyBiddingWin(Map<String, Object> bidInfo) {
        SGVivaLog.i("VivaInterstitialAdLoader#notifyBiddingWin: " + bidInfo);
        // The host's bid info map is handed to the network as received, with no key conversion.
        interstitialAd.sendWinNotificationWithInfo(bidInfo);
    }

    @Override
    public void notifyBiddingLoss(Map<String, Object> bidInfo) {
        SGVivaLog.i("VivaInterstitialAdLoader#notifyBiddingLoss: " + bidInfo);
        interstitialAd.sendLossNotificationWithInfo(bidInfo);
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd;
    }

    @Override
    public void destroy() {
        // After the first call the field is null, so a repeated destroy does nothing and isReady
        // returns false.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}

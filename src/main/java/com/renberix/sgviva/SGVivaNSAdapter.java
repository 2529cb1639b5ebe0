/*
 * Turns a native ad from the SGViv SDK into a splash ad for the TBViva adapter framework. loadAd
 * works out a size from the screen or from local params, builds an SGVivNativeRequest and loads it
 * through SGVivNativeUnified in one of three bidding modes. The load listener keeps the first
 * returned item and wraps it in a NativeAdHolder. isReady and showAd both depend on the adLoaded
 * flag, nativeData and adHolder that the listener sets. showAd passes the holder to a
 * SplashViewManager, which relays show, click, close and error events, and destroyAd releases the
 * unified ad and the holder.
 */
package com.renberix.sgviva;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.natives.SGVivNativeData;
import com.vivasg.sdk.natives.SGVivNativeRequest;
import com.vivasg.sdk.natives.SGVivNativeUnified;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.widget.SplashViewManager;
import com.renberix.sdk.widget.ViewInteractionListener;

import java.util.List;
import java.util.Map;

public class SGVivaNSAdapter extends TBVivaCustomSplashAdapter {
    /**
     * Splash size in pixels. It starts as the screen size and is replaced by nonzero ad_key_width
     * / ad_key_height local params; showAd passes it to SplashViewManager.
     */
    private int adWidth, adHeight;
    private SGVivNativeUnified unifiedAd;
    /**
     * First item of the last successful load, also returned by getChannelObject. destroyAd leaves
     * it set, but isReady still turns false because adLoaded and adHolder are reset.
     */
    private SGVivNativeData nativeData;

    /**
     * Only onAdLoad with a non-empty list sets this true. Starting a load, destroyAd and each
     * showAd that reaches the end of its try block clear it, so one load allows one show.
     */
    private boolean adLoaded = false;
    private NativeAdHolder adHolder;

    @Override
    public void destroyAd() {
        if (unifiedAd != null) {
            unifiedAd.destroy();
            unifiedAd = null;
        }

        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return nativeData;
    }

    @Override
    public boolean isReady() {
        // Ready needs all three pieces of state, because showAd checks the same three before
        // rendering.
        return adLoaded && nativeData != null && adHolder != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> localParams, Map<String, Object> serverParam) {
        try {
            // Cleared first so that a load ending early, for example on a null context, never
            // leaves isReady true from an earlier ad.
            adLoaded = false;
            if (context == null) {
                // A null context fails the load before any request is built or any earlier ad is
                // destroyed.
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null."));
                return;
            }

            String placementId = (String) serverParam.get("placementId");
            SGVivaLog.i("SGVivaNSAdapter# loadAd: codeId = " + placementId);
            // Default size is the full display in pixels, taken from the context's display
            // metrics.
            adWidth = context.getResources().getDisplayMetrics().widthPixels;
            adHeight = context.getResources().getDisplayMetrics().heightPixels;
            try {
                Object widthObject = localParams.get("ad_key_width");
                // A zero value keeps the screen size. A non-Integer value makes the cast throw,
                // which the catch below swallows, so the default stays. Example: ad_key_height =
                // 1600 on a 1080x2400 screen gives 1080x1600.
                if (widthObject != null && (Integer) widthObject != 0) {
                    adWidth = TBVivaBidUtil.parseInt(String.valueOf(widthObject));
                }
                Object heightObject = localParams.get("ad_key_height");
                if (heightObject != null && (Integer) heightObject != 0) {
                    adHeight = TBVivaBidUtil.parseInt(String.valueOf(heightObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> extOptions = AdExtrasBuilder.build("SGVivaNSAdapter#", this);
            SGVivNativeRequest request = new SGVivNativeRequest(placementId, getUserId(), localParams);
            request.setExtOptions(extOptions);
            // A reload first releases the earlier request and holder, as destroyAd does.
            destroyAd();
            unifiedAd = new SGVivNativeUnified(request);

            // Both callbacks report to the framework. A success stores the ad state that isReady
            // and showAd need.
            unifiedAd.setNativeAdLoadListener(new SGVivNativeUnified.SGVivaNativeAdLoadListener() {
                @Override
                public void onAdLoad(List<SGVivNativeData> list, String loadedPlacementId) {
                    SGVivaLog.i("SGVivaNSAdapter#onAdLoad: placementId " + loadedPlacementId);
                    if (list != null && !list.isEmpty()) {
                        adLoaded = true;
                        // Only the first item is used, and any further items in the list are
                        // ignored.
                        nativeData = list.get(0);
                        adHolder = new NativeAdHolder(nativeData,getChannelId());
                        // In bidding type 1 the price goes out before callLoadSuccess. It is the
                        // SDK's eCPM string, or "0" when that string is empty or the unified ad is
                        // gone.
                        if (getBiddingType() == 1) {
                            String price;
                            if (unifiedAd != null && !TextUtils.isEmpty(unifiedAd.getEcpm())) {
                                price = unifiedAd.getEcpm();
                            } else {
                                price = "0";
                            }
                            callLoadBiddingSuccess(new BidPrice(price));
                        }
                        callLoadSuccess();
                    } else {
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or empty " + placementId));
                    }
                }

                @Override
                public void onAdError(SGVivaAdError sgVivaAdError, String loadedPlacementId) {
                    SGVivaLog.i("SGVivaNSAdapter#onAdError: placementId " + loadedPlacementId + ", error: " + sgVivaAdError.toString());
                    // SDK load errors keep their own code and message when forwarded.
                    callLoadFail(new TBVivaAdapterError(sgVivaAdError.getErrorCode(), sgVivaAdError.getMessage()));
                }
            });

            // Type 0 loads from the header-bidding response string. Type 1 sets an optional floor
            // and CNY currency, then requests one ad. Any other value requests one ad with no
            // floor or currency.
            int biddingType = getBiddingType();
            if (biddingType == 0) {
                unifiedAd.loadAd(getHbResponseStr());
            } else if (biddingType == 1) {
                try {
                    Object bidFloor = serverParam.get("bidFloor");
                    if (bidFloor != null) {
                        // The floor must be an Integer. Any other type throws, the catch logs it,
                        // and the load continues without a floor.
                        unifiedAd.setBidFloor((Integer) bidFloor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unifiedAd.setCurrency("CNY");
                unifiedAd.loadAd(1);
            } else {
                unifiedAd.loadAd(1);
            }
        } catch (Exception e) {
            // Any exception thrown while setting up the request becomes a load failure with the
            // exception's message.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice, Map<String, Object> referBidInfo) {
        SGVivaLog.i("SGVivaNSAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + winPrice + ", referBidInfo = " + referBidInfo);
        // A result that arrives before any load, or after destroyAd, has no unified ad to notify
        // and is dropped.
        if (unifiedAd == null) {
            return;
        }
        try {
            Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SGVivaLog.i("SGVivaNSAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
            Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo, bidInfoToOut);
            SGVivaLog.i("SGVivaNSAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            Map<String, Object> map;
            // Channel-specific bid info is preferred, and the generic map is used only when
            // getBidInfoWithChannel returns null.
            if (bidInfoWithChannel == null) {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            } else {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            }
            SGVivaLog.i("SGVivaNSAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                unifiedAd.sendWinNotificationWithInfo(map);
            } else {
                unifiedAd.sendLossNotificationWithInfo(map);
            }
        } catch (Exception e) {
            // Failures here are only logged, and no framework callback is made.
            SGVivaLog.e("SGVivaNSAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> localParams) {
        SGVivaLog.i("SGVivaNSAdapter#showAd");
        try {
            if (nativeData != null && adHolder != null && adLoaded ) {
                // The eCpm from local params is forwarded for every bidding type except -1.
                if(getBiddingType() != -1){
                    try {
                        Object bidEcpm = localParams.get("eCpm");
                        if (bidEcpm != null && unifiedAd != null) {
                            unifiedAd.setBidEcpm(TBVivaBidUtil.parseInt(bidEcpm));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The manager renders the holder at the stored size inside the given container and
                // maps each view event to a splash callback.
                new SplashViewManager(adWidth, adHeight, adHolder, localParams, new ViewInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        callSplashAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        callSplashAdClosed();
                    }

                    @Override
                    public void onAdShowError(TBVivaAdapterError tbVivaError) {
                        callSplashAdShowError(tbVivaError);
                    }
                }).show(container);
            }
            else{
                // The message asks for the ad to be shown only after a successful load.
                callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
            }
            // Runs whether or not the ad was shown, so a second showAd call fails until the ad is
            // loaded again.
            adLoaded = false;
        } catch (Exception e) {
            callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}

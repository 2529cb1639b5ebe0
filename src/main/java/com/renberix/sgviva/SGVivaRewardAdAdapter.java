/*
 * Wraps the SGViv reward video for the TBViva reward slot. loadAd builds an SGVivaRewardRequest,
 * creates an SGVivRewardVideo with this adapter as its listener, and loads it in one of three
 * bidding modes. The onRewardAd* callbacks then map SDK events to the framework's load, bid, show,
 * click, reward, completion and close calls. Readiness and showing defer to the SDK video's own
 * isReady, and destroyAd releases the video.
 */
package com.renberix.sgviva;

import android.app.Activity;
import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.rewardVideo.SGVivRewardVideo;
import com.vivasg.sdk.rewardVideo.SGVivRewardVideoListener;
import com.vivasg.sdk.rewardVideo.SGVivaRewardInfo;
import com.vivasg.sdk.rewardVideo.SGVivaRewardRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SGVivaRewardAdAdapter extends TBVivaCustomRewardAdapter implements SGVivRewardVideoListener {
    /**
     * The video from the latest loadAd. destroyAd clears it, and getChannelObject exposes it.
     */
    private SGVivRewardVideo rewardVideo;

    @Override
    public void destroyAd() {
        // Destroying before any load does nothing.
        if (rewardVideo == null) {
            return;
        }
        rewardVideo.destroy();
        rewardVideo = null;
    }

    @Override
    public Object getChannelObject() {
        return rewardVideo;
    }

    @Override
    public boolean isReady() {
        if (rewardVideo == null) {
            return false;
        }
        // Readiness is whatever the SDK video reports, and this adapter keeps no load flag of its
        // own.
        return rewardVideo.isReady();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localParams, Map<String, Object> serverParam) {
        try {
            String placementId = (String) serverParam.get("placementId");
            SGVivaLog.i("SGVivaRewardAdAdapter# loadAd: placementId = " + placementId);
            Map<String, Object> extOptions = AdExtrasBuilder.build("SGVivaRewardAdAdapter#", this);
            SGVivaRewardRequest request = new SGVivaRewardRequest(placementId, getUserId(), localParams);
            request.setExtOptions(extOptions);
            rewardVideo = new SGVivRewardVideo(request);
            // Registering this adapter means every onRewardAd* method below receives this video's
            // events.
            rewardVideo.setSGVivRewardVideoListener(this);

            // Type 0 loads from the header-bidding response string. Type 1 sets an optional
            // Integer floor and CNY currency first. Any other value loads with no bid settings.
            int biddingType = getBiddingType();
            if (biddingType == 0) {
                rewardVideo.loadAd(getHbResponseStr());
            } else if (biddingType == 1) {
                try {
                    Object bidFloor = serverParam.get("bidFloor");
                    if (bidFloor != null) {
                        // A non-Integer floor makes the cast throw, and the catch keeps the load
                        // going without a floor.
                        rewardVideo.setBidFloor((Integer) bidFloor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rewardVideo.setCurrency("CNY");
                rewardVideo.loadAd();
            } else {
                rewardVideo.loadAd();
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions become load failures.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice, Map<String, Object> referBidInfo) {
        SGVivaLog.i("SGVivaRewardAdAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + winPrice + ", referBidInfo = " + referBidInfo);
        // Before any load or after destroyAd, the result is dropped.
        if (rewardVideo == null) {
            return;
        }
        try {
            Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SGVivaLog.i("SGVivaRewardAdAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
            Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo, bidInfoToOut);
            SGVivaLog.i("SGVivaRewardAdAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            Map<String, Object> map;
            // Channel-specific bid info is preferred, and the generic map is used only when that
            // info is null.
            if (bidInfoWithChannel == null) {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            } else {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            }
            SGVivaLog.i("SGVivaRewardAdAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                rewardVideo.sendWinNotificationWithInfo(map);
            } else {
                rewardVideo.sendLossNotificationWithInfo(map);
            }
        } catch (Exception e) {
            SGVivaLog.e("SGVivaRewardAdAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        callVideoAdClick();
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        callVideoAdClosed();
    }

    @Override
    public void onRewardAdLoadError(SGVivaAdError sgVivaAdError, String placementId) {
        SGVivaLog.e("SGVivaRewardAdAdapter#onRewardAdLoadError: error = " + sgVivaAdError.toString());
        // SDK load errors keep their own code and message when forwarded.
        callLoadFail(new TBVivaAdapterError(sgVivaAdError.getErrorCode(), sgVivaAdError.getMessage()));
    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        SGVivaLog.i("SGVivaRewardAdAdapter# onRewardAdLoadSuccess:" + placementId);
        callLoadSuccess();
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        callVideoAdPlayComplete();
    }

    @Override
    public void onRewardAdPlayError(SGVivaAdError sgVivaAdError, String placementId) {
        callVideoAdPlayError(new TBVivaAdapterError(sgVivaAdError.getErrorCode(), sgVivaAdError.getMessage()));
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        callVideoAdShow();
    }

    /**
     * A preload failure makes no framework call.
     */
    @Override
    public void onRewardAdPreLoadFail(String placementId) {

    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {
        SGVivaLog.i("SGVivaRewardAdAdapter#onRewardAdPreLoadSuccess: placementId = " + placementId);
        // The bid price is reported here, in bidding type 1 only, straight from getEcpm with no
        // fallback value. Load success is reported separately in onRewardAdLoadSuccess.
        if (rewardVideo != null) {
            if (getBiddingType() == 1) {
                callLoadBiddingSuccess(new BidPrice(rewardVideo.getEcpm()));
            }
        }
    }

    @Override
    public void onRewardAdRewarded(SGVivaRewardInfo sgVivaRewardInfo, String placementId) {
        // The reward flag from the SDK is passed through as given, so a false value reports no
        // reward.
        callVideoAdReward(sgVivaRewardInfo.isReward());
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localParams, Map<String, Object> info) {
        try {
            if (rewardVideo != null && rewardVideo.isReady()) {
                // The eCpm from info is forwarded only in bidding type 1. A parse failure is
                // logged, and the show goes ahead without it.
                if (getBiddingType() == 1) {
                    try {
                        Object bidEcpm = info.get("eCpm");
                        if (bidEcpm != null) {
                            rewardVideo.setBidEcpm(TBVivaBidUtil.parseInt(bidEcpm));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The string-valued local params go straight to the SDK's show call.
                rewardVideo.show(localParams);
            } else {
                // A missing or not-ready video is reported as a play error, not a load error.
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "rewardVideoAd is not ready."));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}

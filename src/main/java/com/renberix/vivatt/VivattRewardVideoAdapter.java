/*
 * Connects a reward-video channel SDK to the TBVivaCustomRewardAdapter contract. loadAd builds a
 * VfSlot from mediaExtras and asks the shared TTVfNative loader for an ad. The load callback
 * stores the TTRdVideoObject, attaches interaction, play-again and download listeners, and reports
 * the bid price and load success. showAd marks the adapter as showing and launches the stored ad,
 * after which SDK callbacks are forwarded as show, click, skip, complete, error, reward and close
 * events. The shared showing flag allows one close report per show, from either onClose or, with
 * auto_close_callback "1", onDestroy once every tracked proxy activity is gone.
 */
package com.renberix.vivatt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;
import com.vkyb.kv.kvnepo.TTAppDownloadListener;
import com.vkyb.kv.kvnepo.TTRdVideoObject;
import com.vkyb.kv.kvnepo.TTVfNative;
import com.vkyb.kv.kvnepo.VfSlot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one loaded ad at a time; a later load replaces the stored ad when its load callback
 * arrives.
 */
public class VivattRewardVideoAdapter extends TBVivaCustomRewardAdapter {

    /**
     * Set only in the load callback. It is null before a load succeeds and after destroyAd, and
     * isReady, showAd and notifyBiddingResult then treat the adapter as empty.
     */
    private TTRdVideoObject rewardVideoAd;
    /**
     * True from showAd until a close is reported. Each path that reports a close clears it first,
     * so the close is reported once per show; loadAd also resets it.
     */
    private boolean showing;

    /**
     * Read from the auto_close_callback extra in showAd and kept as is when a later show omits the
     * key. When true, the close can also be derived from the proxy activities' lifecycle.
     */
    private boolean autoClose;
    /**
     * Proxy activities created while an auto-closing ad is showing. They are held by weak
     * reference so the list does not keep activities alive, and the list is cleared at every show.
     */
    private ArrayList<WeakReference<Activity>> proxyActivities = new ArrayList<>();

    @Override
    public void destroyAd() {
        // Only drops the reference, so isReady then returns false and getChannelObject returns
        // null.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Exposes only the request_id from the ad's extra info, copied into a new map. Returns
        // null when there is no ad, no extra info or no request_id.
        if (rewardVideoAd != null) {
            Map<String, Object> map = rewardVideoAd.getMediaExtraInfo();
            if (map != null) {
                Object requestId = map.get("request_id");
                if (requestId != null) {
                    Map<String, Object> simpleCache = new HashMap<>();
                    simpleCache.put("request_id", requestId);
                    return simpleCache;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Compares against SystemClock.elapsedRealtime, so an ad whose expiration timestamp equals
        // the current time already counts as not ready.
        return rewardVideoAd != null && SystemClock.elapsedRealtime() < rewardVideoAd.getExpirationTimestamp();
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> mediaExtras) {
        try {
            // Resets showing so a close from an earlier show cannot be reported against this load.
            showing = false;
            // A placementId that is not a String, or a null mediaExtras, throws here; the outer
            // catch turns that into a load failure.
            String codeId = (String) mediaExtras.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + codeId);
            TTVfNative.RdVideoVfListener rewardVideoListener = new TTVfNative.RdVideoVfListener() {

                @Override
                public void onError(int code, String msg) {
                    SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onError " + code + ":" + msg);
                    // Passes the SDK code and message through, with VivattAdapterProxy.getReason
                    // deriving the reason from the message.
                    callLoadFail(new TBVivaAdapterError(code, VivattAdapterProxy.getReason(msg), msg));
                }

                // The overload without arguments does nothing; readiness comes from the overload
                // that receives the ad.
                @Override
                public void onRdVideoCached() {

                }

                @Override
                public void onRdVideoCached(TTRdVideoObject ad) {
                    SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onRdVideoCached");
                    // Fill type 0 reports success once the video is cached, and fill type 1
                    // reports it on load below. Because the two values differ, each load reports
                    // success from at most one of the two callbacks.
                    if (getFillType() == 0) {
                        callLoadSuccess();
                    }
                }

                @Override
                public void onRdVideoVrLoad(TTRdVideoObject ad) {
                    SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVideoAdLoad");
                    // Stored before the listeners are wired, so the bid price lookup below and
                    // later calls to showAd and isReady see this ad.
                    rewardVideoAd = ad;
                    ad.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {

                        @Override
                        public void onClose() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onAdClose");
                            // Only the first close per show is forwarded, because onDestroy may
                            // already have reported it when auto-close is on.
                            if (showing) {
                                showing = false;
                                callVideoAdClosed();
                            }
                        }

                        @Override
                        public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMessage);
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardArrived:" + isRewardValid);
                            try {
                                // With a bundle, the server-verify flag, error code, error message
                                // and any transId are reported as data. Without a bundle, only the
                                // validity flag is reported.
                                if (rewardBundle != null) {
                                    boolean rewardVerify = false;
                                    if (rewardBundle.containsKey("reward_extra_key_is_server_verify")) {
                                        rewardVerify = rewardBundle.getBoolean("reward_extra_key_is_server_verify");
                                    }
                                    // Checked after the first key, so when present this value
                                    // overrides the first flag; with neither key, rewardVerify
                                    // stays false.
                                    if (rewardBundle.containsKey("isGroMoreServerSideVerify")) {
                                        rewardVerify = rewardBundle.getBoolean("isGroMoreServerSideVerify");
                                    }
                                    // Bundle.getInt returns 0 and getString returns null for
                                    // missing keys, so errorCode defaults to 0 and errorMsg to
                                    // null.
                                    int errorCode = rewardBundle.getInt("reward_extra_key_error_code");
                                    String errorMessage = rewardBundle.getString("reward_extra_key_error_msg");
                                    Map<String, Object> data = new HashMap<>();
                                    if (rewardBundle.containsKey("transId")) {
                                        String transId = rewardBundle.getString("transId");
                                        data.put("transId", transId);
                                        TBVivaLogUtil.i("---------GroRew: " + transId + " " + rewardBundle);
                                    }
                                    data.put("rewardVerify", rewardVerify);
                                    data.put("errorCode", errorCode);
                                    data.put("errorMsg", errorMessage);
                                    callVideoAdRewardWithData(isRewardValid, data);
                                } else {
                                    callVideoAdReward(isRewardValid);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onShow() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onAdShow");
                            // Forwarded from both listeners, so a replay reports a second show.
                            callVideoAdShow();
                        }

                        @Override
                        public void onSkippedVideo() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onSkippedVideo");
                            callVideoAdSkipped();
                        }

                        @Override
                        public void onVideoBarClick() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onAdVideoBarClick");
                            callVideoAdClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onVideoComplete");
                            callVideoAdPlayComplete();
                        }

                        @Override
                        public void onVideoError() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " onVideoError");
                            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
                        }
                    });

                    // Listener for the replay. Here the reward is reported from onRdVerify rather
                    // than onRewardArrived, and its close is only logged, so the close report
                    // still comes from the main listener or from onDestroy.
                    ad.setRewardPlayAgainInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {

                        @Override
                        public void onClose() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdClose");
                        }

                        @Override
                        public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMessage);

                            Map<String, Object> data = new HashMap<>();
                            data.put("rewardVerify", rewardVerify);
                            data.put("errorCode", errorCode);
                            data.put("errorMsg", errorMessage);
                            // The verify flag is used both as the validity flag and inside the
                            // data map.
                            callVideoAdRewardWithData(rewardVerify, data);
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onRewardArrived:" + isRewardValid);
                        }

                        @Override
                        public void onShow() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdShow");
                            callVideoAdShow();
                        }

                        @Override
                        public void onSkippedVideo() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onSkippedVideo");
                            callVideoAdSkipped();
                        }

                        @Override
                        public void onVideoBarClick() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdVideoBarClick");
                            callVideoAdClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onVideoComplete");
                            callVideoAdPlayComplete();
                        }

                        @Override
                        public void onVideoError() {
                            SGVivaLog.i(VivattRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onVideoError");
                            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
                        }
                    });

                    // Every download callback is empty, so no download progress is forwarded.
                    ad.setDownloadListener(new TTAppDownloadListener() {

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });

                    // In bidding type 1, the ad's own price from its extra info is reported before
                    // load success. For example, a price of 12.5 becomes BidPrice("12.5"), and a
                    // missing price or missing extra info gives "0".
                    if (getBiddingType() == 1) {
                        String ecpm = "0";
                        Map<String, Object> map = rewardVideoAd.getMediaExtraInfo();
                        if (map != null) {
                            Object price = map.get("price");
                            if (price != null) {
                                ecpm = String.valueOf(price);
                            }
                        }
                        callLoadBiddingSuccess(new BidPrice(ecpm));
                    }

                    if (getFillType() == 1) {
                        callLoadSuccess();
                    }
                }
            };
            // The loader is obtained through VivattAdapterProxy rather than created by this
            // adapter.
            TTVfNative adNativeLoader = VivattAdapterProxy.getTTVfNative();
            VfSlot.Builder builder = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID("");
            Object templateType = mediaExtras.get("templateType");
            // A missing, empty or "0" templateType requests a 500 by 500 express view size; any
            // other value builds the slot without a size.
            if (templateType == null || templateType.equals("") || templateType.equals("0")) {
                builder.setExpressViewAcceptedSize(500, 500);
            }
            VfSlot adSlot = builder.build();
            adNativeLoader.loadRdVideoVr(adSlot, rewardVideoListener);
        } catch (Throwable e) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String priceLevel, Map<String, Object> localInfo) {
        SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + priceLevel);
        try {
            // Without a loaded ad there is nothing to notify, so the result is dropped.
            if (rewardVideoAd == null) {
                return;
            }
            Map<String, Object> bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, localInfo);
            SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + localInfo + ":" + bidInfoToOut);
            // Channel-specific bid info is preferred, and the generic bidInfoToOut is used only
            // when this returns null.
            Map<String, Object> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(getChannelId(), isWin, localInfo, bidInfoToOut);
            SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
            Map<String, Object> bestParams;
            if (bidInfoWithChannel != null) {
                bestParams = VivattAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            } else {
                bestParams = VivattAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            }
            SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bestParams);
            if (isWin) {
                // The win price is parsed from the string form of auctionBidToWin, so 8.3 and
                // "8.3" both give 8.3. A missing key becomes "null", which throws
                // NumberFormatException and is caught below.
                rewardVideoAd.win(Double.parseDouble(String.valueOf(bestParams.get("auctionBidToWin"))));
            } else {
                // The loss call passes the auction price, loss reason and winning bidder, each
                // read through String.valueOf, so a missing reason or bidder arrives as the text
                // "null".
                rewardVideoAd.loss(Double.parseDouble(String.valueOf(bestParams.get("auctionPrice"))), String.valueOf(bestParams.get("lossReason")), String.valueOf(bestParams.get("winBidder")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Tracking happens only while an auto-closing ad is showing, and only for the two proxy
        // activity classes.
        if (autoClose && showing) {
            if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
                SGVivaLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
                proxyActivities.add(new WeakReference<>(activity));
            }
        }
    }

    // Reports the close once every tracked proxy activity of the showing ad is gone.
    @Override
    public void onDestroy(Activity activity) {
        try {
            if (autoClose) {
                // Other activity classes are ignored, even when auto-close is on.
                if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
                    SGVivaLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getName() + " id " + activity.hashCode());
                    Iterator<WeakReference<Activity>> it = proxyActivities.iterator();
                    while (it.hasNext()) {
                        Activity trackedActivity = it.next().get();
                        // Removes at most one entry matching this activity. Entries whose activity
                        // was already collected return null, so they stay in the list and keep it
                        // non-empty.
                        if (activity.equals(trackedActivity)) {
                            SGVivaLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                            it.remove();
                            break;
                        }
                    }
                    // Example: with two tracked proxies, destroying the first leaves one and
                    // reports nothing. Destroying the second empties the list and reports the
                    // close once, and clearing showing stops onClose from repeating it.
                    if (showing && proxyActivities.isEmpty()) {
                        showing = false;
                        callVideoAdClosed();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> customParams, Map<String, Object> mediaExtras) {
        try {
            if (mediaExtras.containsKey("auto_close_callback")) {
                // Any value other than "1" turns auto-close off. A null value under the key throws
                // and ends in a play error.
                autoClose = mediaExtras.get("auto_close_callback").equals("1");
            }
            if (rewardVideoAd != null) {
                // In bidding type 1, the eCpm extra is passed to the ad as its price. It must be a
                // numeric String, because it is cast and then parsed, and any failure becomes a
                // play error.
                if (getBiddingType() == 1) {
                    Object ecpm = mediaExtras.get("eCpm");
                    if (ecpm != null) {
                        rewardVideoAd.setPrice(Double.parseDouble((String) ecpm));
                    }
                }
                // showing is set and the list cleared before launching, so onCreate can record
                // proxies opened by showRdVideoVr and entries from an earlier show cannot delay
                // the close.
                showing = true;
                proxyActivities.clear();
                rewardVideoAd.showRdVideoVr(activity);
            } else {
                // Without a loaded ad the show fails at once with a fixed message, and showing is
                // left unchanged.
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

}

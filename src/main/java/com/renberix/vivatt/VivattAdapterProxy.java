/*
 * Initializes the TT network for the host and exposes the resulting TTVfNative through a static
 * getter for the TT adapters. It also holds static helpers that word TT load errors and translate
 * the host's bidding outcome into the keys the TT win and loss calls take. initializeADN resolves
 * the app id, reports before, success or failure to the host, and stores the loader only when
 * constructing it succeeds.
 */
package com.renberix.vivatt;

import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.vkyb.kv.kvnepo.TTVfNative;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the TT network for the host and keeps the loader that its adapters use.
 */
public class VivattAdapterProxy extends TBVivaCustomAdapterProxy {

    /**
     * Static, so one loader is shared by every adapter in the process. It stays null until
     * initializeADN succeeds and is replaced by each later successful init.
     */
    private static TTVfNative ttVfNative;

    public static TTVfNative getTTVfNative() {
        return ttVfNative;
    }

    /**
     * The message that a TBVivaAdapterError carries for a TT load error.
     */
    public static String getReason(String msg) {
        // Example: null or "" gives "TT load failed", and "timeout" gives "TT load failed:
        // timeout".
        return TextUtils.isEmpty(msg) ? "TT load failed" : "TT load failed: " + msg;
    }

    /**
     * Converts host bid info into the keys the TT ads take. A null input yields an empty map. On a
     * win: auctionBidToWin (WIN_ECPM). On a loss: auctionPrice (ECPM, overwritten by WIN_ECPM when
     * present), lossReason and winBidder.
     */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, Object> myBidInfo) {
        Map<String, Object> bidInfo = new HashMap<>();
        if (myBidInfo == null) return bidInfo;

        Object newPrice = myBidInfo.get(TBVivaBidUtil.WIN_ECPM);
        // On a win only WIN_ECPM is used, and it is put even when null. Example: {WIN_ECPM: 120}
        // gives {auctionBidToWin: 120}.
        if (isWin) {
            bidInfo.put("auctionBidToWin", newPrice);
            return bidInfo;
        }
        Object oldPrice = myBidInfo.get(TBVivaBidUtil.ECPM);
        // The order lets WIN_ECPM win when both are present. Example: {ECPM: 80, WIN_ECPM: 120}
        // gives auctionPrice 120, {ECPM: 80} gives 80, and neither leaves no auctionPrice key.
        if (oldPrice != null) bidInfo.put("auctionPrice", oldPrice);
        if (newPrice != null) bidInfo.put("auctionPrice", newPrice);

        // TT loss reasons: 1 low price, 2 timeout, 3 error. A null, empty or unlisted reason is a
        // low price.
        final Map<String, String> reasons = new HashMap<String, String>() {
            {
                put("100", "2");
                put("203", "1");
                put("900", "3");
            }
        };
        Object reason = myBidInfo.get(TBVivaBidUtil.REASON);
        // The reason is matched by its string form, so the Integer 203 and the string "203" both
        // give "1", and 100 gives "2".
        String lossReason = reason == null ? null : reasons.get(String.valueOf(reason));
        bidInfo.put("lossReason", lossReason == null ? "1" : lossReason);

        // The winner is named by the host's ADN id; without one it is "other".
        Object adn = myBidInfo.get(TBVivaBidUtil.ADN);
        // Example: an ADN of "adn-7" is passed as "adn-7", while a null ADN, or one whose string
        // form is empty, becomes "other".
        bidInfo.put("winBidder", adn == null || TextUtils.isEmpty(String.valueOf(adn)) ? "other" : String.valueOf(adn));
        return bidInfo;
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtras) {
        try {
            // A null serverExtras or a non-String appId throws here and ends in callInitFail
            // through the catch below.
            String appId = (String) serverExtras.get("appId");
            // Only appId falls back to the globally configured id.
            if (TextUtils.isEmpty(appId)) {
                appId = TBVivaAd.sharedAds().getAppId();
            }
            SGVivaLog.i("VivattAdapterProxy#initializeADN: appId = " + appId);
            // callInitBefore runs before construction. If the TTVfNative constructor throws,
            // success is never reported, ttVfNative keeps its earlier value, and failure is
            // reported with the thrown message.
            callInitBefore(appId);
            ttVfNative = new TTVfNative(context, appId);
            callInitSuccess();
        } catch (Throwable t) {
            TBVivaLogUtil.e("VivattAdapterProxy#", "initializeADN: error = " + t.getMessage());
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return "5.1.0";
    }

    @Override
    public int getAdapterSdkVersion() {
        return 51000;
    }
}

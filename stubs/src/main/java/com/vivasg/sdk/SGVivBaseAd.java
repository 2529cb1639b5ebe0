// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * What every SGViva ad format shares: its request, the bid settings it is sent and its price.
 */
public abstract class SGVivBaseAd {
    protected static final Handler MAIN = SGVivaAds.MAIN;
    protected final SGVivAdRequest request;
    private int bidFloor;
    private String currency;
    protected boolean destroyed;

    protected SGVivBaseAd(SGVivAdRequest request) {
        this.request = request;
    }

    public void setBidFloor(int bidFloor) {
        log("setBidFloor " + bidFloor);
        this.bidFloor = bidFloor;
    }

    public void setCurrency(String currency) {
        log("setCurrency " + currency);
        this.currency = currency;
    }

    /**
     * The stand-in has no auction: it bids exactly the floor it was given, and nothing without one.
     */
    public String getEcpm() {
        return bidFloor > 0 ? String.valueOf(bidFloor) : "";
    }

    public void setBidEcpm(int ecpm) {
        log("setBidEcpm " + ecpm + " " + currency);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        log("sendWinNotificationWithInfo " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        log("sendLossNotificationWithInfo " + info);
    }

    public void destroy() {
        log("destroy");
        destroyed = true;
    }

    protected void log(String msg) {
        Log.i(SGVivaAds.TAG, getClass().getSimpleName() + "[" + request.getPlacementId() + "] " + msg);
    }

    /**
     * Logs the load; null when the SDK may serve it, else why not.
     */
    protected SGVivaAdError checkLoad(String how) {
        log("load " + how + " request=" + request + " bidFloor=" + bidFloor + " currency=" + currency);
        if (!SGVivaAds.sharedAds().isStarted()) {
            return new SGVivaAdError(SGVivaAdError.ERROR_NOT_STARTED, "SDK is not started");
        }
        if (TextUtils.isEmpty(request.getPlacementId())) {
            return new SGVivaAdError(SGVivaAdError.ERROR_NO_PLACEMENT, "placement id is empty");
        }
        return null;
    }

    /**
     * A header-bidding load needs the bid response it was given.
     */
    protected SGVivaAdError checkLoad(String how, String bidResponse) {
        SGVivaAdError error = checkLoad(how);
        if (error == null && TextUtils.isEmpty(bidResponse)) {
            return new SGVivaAdError(SGVivaAdError.ERROR_NO_BID_RESPONSE, "bid response is empty");
        }
        return error;
    }
}

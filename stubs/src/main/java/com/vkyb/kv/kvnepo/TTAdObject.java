// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What both TT ad objects share: their request id and the bid notices they are sent.
 */
abstract class TTAdObject {
    private final String requestId = UUID.randomUUID().toString();

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", requestId);
        return info;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        Log.i(TTVfNative.TAG, "setDownloadListener " + downloadListener);
    }

    public void win(double auctionBidToWin) {
        Log.i(TTVfNative.TAG, "win " + auctionBidToWin);
    }

    public void loss(double auctionPrice, String lossReason, String winBidder) {
        Log.i(TTVfNative.TAG, "loss " + auctionPrice + " reason=" + lossReason + " winBidder=" + winBidder);
    }

    public void setPrice(double price) {
        Log.i(TTVfNative.TAG, "setPrice " + price);
    }
}

// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What both TT ad objects share: their slot, request id, the bid notices they are sent, and the
 * app download of an app-download ad (one whose code id ends in "-app").
 */
abstract class TTAdObject {
    static final String APP_AD_SUFFIX = "-app";
    static final long APP_BYTES = 3 * 1024 * 1024;

    protected final VfSlot slot;
    private final String requestId = UUID.randomUUID().toString();
    private TTAppDownloadListener downloadListener;

    TTAdObject(VfSlot slot) {
        this.slot = slot;
    }

    boolean isAppAd() {
        return slot.getCodeId().endsWith(APP_AD_SUFFIX);
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", requestId);
        return info;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        Log.i(TTVfNative.TAG, "setDownloadListener " + downloadListener);
        this.downloadListener = downloadListener;
    }

    /**
     * After a click on an app-download ad: a pretend download of its app, reported to the
     * download listener in thirds (active twice, then finished).
     */
    void downloadIfAppAd() {
        if (!isAppAd()) {
            return;
        }
        final String fileName = slot.getCodeId() + ".apk";
        final String appName = "App of " + slot.getCodeId();
        Log.i(TTVfNative.TAG, "download " + fileName);
        for (int part = 1; part <= 3; part++) {
            final long bytes = APP_BYTES * part / 3;
            TTVfNative.MAIN.post(() -> {
                if (downloadListener == null) {
                    return;
                }
                if (bytes < APP_BYTES) {
                    downloadListener.onDownloadActive(APP_BYTES, bytes, fileName, appName);
                } else {
                    downloadListener.onDownloadFinished(APP_BYTES, fileName, appName);
                }
            });
        }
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

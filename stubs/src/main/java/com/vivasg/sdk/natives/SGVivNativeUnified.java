// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.natives;

import com.vivasg.sdk.SGVivBaseAd;
import com.vivasg.sdk.SGVivaAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads: as many as asked, or one for a header-bidding response.
 */
public class SGVivNativeUnified extends SGVivBaseAd {
    private SGVivaNativeAdLoadListener listener;

    public interface SGVivaNativeAdLoadListener {
        void onAdLoad(List<SGVivNativeData> list, String placementId);

        void onAdError(SGVivaAdError error, String placementId);
    }

    public SGVivNativeUnified(SGVivNativeRequest request) {
        super(request);
    }

    public void setNativeAdLoadListener(SGVivaNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidResponse) {
        deliver(checkLoad("bidResponse=" + bidResponse, bidResponse), 1);
    }

    public void loadAd(int count) {
        deliver(checkLoad("count=" + count), count);
    }

    private void deliver(final SGVivaAdError error, int count) {
        final String placementId = request.getPlacementId();
        final List<SGVivNativeData> ads = new ArrayList<>();
        for (int i = 1; error == null && i <= count; i++) {
            ads.add(new SGVivNativeData(placementId, i));
        }
        MAIN.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdError(error, placementId);
            } else {
                listener.onAdLoad(ads, placementId);
            }
        });
    }
}

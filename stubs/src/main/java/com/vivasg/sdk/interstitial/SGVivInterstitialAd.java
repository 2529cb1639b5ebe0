// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.interstitial;

import com.vivasg.sdk.SGVivAdRequest;
import com.vivasg.sdk.SGVivFullScreenAd;
import com.vivasg.sdk.SGVivaAdError;

/**
 * An interstitial: loads, then plays start and end, and closes with its screen.
 */
public class SGVivInterstitialAd extends SGVivFullScreenAd {
    private Listener listener;

    public interface Listener {
        void onInterstitialAdLoadSuccess(String placementId);

        void onInterstitialAdLoadError(SGVivaAdError error, String placementId);

        void onInterstitialAdPlayStart(String placementId);

        void onInterstitialAdPlayEnd(String placementId);

        void onInterstitialAdPlayError(SGVivaAdError error, String placementId);

        void onInterstitialAdClicked(String placementId);

        void onInterstitialAdClosed(String placementId);
    }

    public SGVivInterstitialAd(SGVivAdRequest request) {
        super(request);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(checkLoad("interstitial"));
    }

    public void loadAd(String bidResponse) {
        deliver(checkLoad("interstitial bidResponse=" + bidResponse, bidResponse));
    }

    private void deliver(final SGVivaAdError error) {
        final String placementId = request.getPlacementId();
        MAIN.post(() -> {
            if (error != null) {
                listener.onInterstitialAdLoadError(error, placementId);
                return;
            }
            setLoaded();
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    @Override
    protected void onPlayStart() {
        listener.onInterstitialAdPlayStart(request.getPlacementId());
    }

    @Override
    protected void onPlayEnd() {
        listener.onInterstitialAdPlayEnd(request.getPlacementId());
    }

    @Override
    protected void onClicked() {
        listener.onInterstitialAdClicked(request.getPlacementId());
    }

    @Override
    protected void onClosed() {
        listener.onInterstitialAdClosed(request.getPlacementId());
    }

    @Override
    protected void onPlayError(SGVivaAdError error) {
        listener.onInterstitialAdPlayError(error, request.getPlacementId());
    }
}

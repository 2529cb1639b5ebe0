// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.rewardVideo;

import com.vivasg.sdk.SGVivFullScreenAd;
import com.vivasg.sdk.SGVivaAdError;

/**
 * A reward video: preloads (its price is known), loads, then plays start, end and the reward, and
 * closes with its screen.
 */
public class SGVivRewardVideo extends SGVivFullScreenAd {
    private SGVivRewardVideoListener listener;

    public SGVivRewardVideo(SGVivaRewardRequest request) {
        super(request);
    }

    public void setSGVivRewardVideoListener(SGVivRewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(checkLoad("reward video"));
    }

    public void loadAd(String bidResponse) {
        deliver(checkLoad("reward video bidResponse=" + bidResponse, bidResponse));
    }

    private void deliver(final SGVivaAdError error) {
        final String placementId = request.getPlacementId();
        MAIN.post(() -> {
            if (error != null) {
                listener.onRewardAdPreLoadFail(placementId);
                listener.onRewardAdLoadError(error, placementId);
                return;
            }
            setLoaded();
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    @Override
    protected void onPlayStart() {
        listener.onRewardAdPlayStart(request.getPlacementId());
    }

    @Override
    protected void onPlayEnd() {
        listener.onRewardAdPlayEnd(request.getPlacementId());
        listener.onRewardAdRewarded(new SGVivaRewardInfo(true), request.getPlacementId());
    }

    @Override
    protected void onClicked() {
        listener.onRewardAdClicked(request.getPlacementId());
    }

    @Override
    protected void onClosed() {
        listener.onRewardAdClosed(request.getPlacementId());
    }

    @Override
    protected void onPlayError(SGVivaAdError error) {
        listener.onRewardAdPlayError(error, request.getPlacementId());
    }
}

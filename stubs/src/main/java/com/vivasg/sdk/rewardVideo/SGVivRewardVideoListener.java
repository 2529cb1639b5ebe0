// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.rewardVideo;

import com.vivasg.sdk.SGVivaAdError;

public interface SGVivRewardVideoListener {
    void onRewardAdPreLoadSuccess(String placementId);

    void onRewardAdPreLoadFail(String placementId);

    void onRewardAdLoadSuccess(String placementId);

    void onRewardAdLoadError(SGVivaAdError error, String placementId);

    void onRewardAdPlayStart(String placementId);

    void onRewardAdPlayEnd(String placementId);

    void onRewardAdPlayError(SGVivaAdError error, String placementId);

    void onRewardAdClicked(String placementId);

    void onRewardAdRewarded(SGVivaRewardInfo rewardInfo, String placementId);

    void onRewardAdClosed(String placementId);
}

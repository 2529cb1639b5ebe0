// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.rewardVideo;

import com.vivasg.sdk.SGVivAdRequest;

import java.util.Map;

public class SGVivaRewardRequest extends SGVivAdRequest {

    public SGVivaRewardRequest(String placementId, String userId, Map<String, Object> extras) {
        super(placementId, userId, extras);
    }
}

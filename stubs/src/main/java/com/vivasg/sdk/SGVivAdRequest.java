// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

import java.util.Map;

/**
 * What an ad is loaded for: the placement, the user and the app's extras.
 */
public class SGVivAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> extras;
    private Map<String, Object> extOptions;

    public SGVivAdRequest(String placementId, String userId, Map<String, Object> extras) {
        this.placementId = placementId;
        this.userId = userId;
        this.extras = extras;
    }

    public void setExtOptions(Map<String, Object> extOptions) {
        this.extOptions = extOptions;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "{placementId=" + placementId + ", userId=" + userId + ", extras=" + extras + ", extOptions=" + extOptions + "}";
    }
}

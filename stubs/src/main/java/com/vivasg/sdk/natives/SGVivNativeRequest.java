// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.natives;

import com.vivasg.sdk.SGVivAdRequest;

import java.util.Map;

public class SGVivNativeRequest extends SGVivAdRequest {

    public SGVivNativeRequest(String placementId, String userId, Map<String, Object> extras) {
        super(placementId, userId, extras);
    }
}

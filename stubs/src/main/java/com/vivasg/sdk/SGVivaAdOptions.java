// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

public class SGVivaAdOptions {
    private final String appId;
    private final String appKey;
    private SGVivaCustomController customController = new SGVivaCustomController();

    public SGVivaAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SGVivaCustomController getCustomController() {
        return customController;
    }

    public void setCustomController(SGVivaCustomController customController) {
        this.customController = customController;
    }

    @Override
    public String toString() {
        return "SGVivaAdOptions{appId=" + appId + ", appKey=" + appKey + "}";
    }
}

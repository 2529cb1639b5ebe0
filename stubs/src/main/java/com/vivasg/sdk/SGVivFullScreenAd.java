// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * A format that shows in the SDK's own activity (reward video, interstitial): once loaded it can
 * be shown once; it starts playing when the activity opens, is clicked on the activity's view
 * and is closed with the activity.
 */
public abstract class SGVivFullScreenAd extends SGVivBaseAd {
    static SGVivFullScreenAd pending;
    private boolean ready;

    protected SGVivFullScreenAd(SGVivAdRequest request) {
        super(request);
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    protected void setLoaded() {
        ready = true;
    }

    public void show(HashMap<String, String> params) {
        log("show " + params);
        if (!isReady()) {
            MAIN.post(() -> onPlayError(new SGVivaAdError(SGVivaAdError.ERROR_NOT_READY, "ad is not ready")));
            return;
        }
        ready = false;
        pending = this;
        Context context = SGVivaAds.sharedAds().getContext();
        context.startActivity(new Intent(context, SGVivAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    String getTitle() {
        return "SGViva ad " + request.getPlacementId();
    }

    void opened() {
        onPlayStart();
        MAIN.post(this::onPlayEnd);
    }

    protected abstract void onPlayStart();

    protected abstract void onPlayEnd();

    protected abstract void onClicked();

    protected abstract void onClosed();

    protected abstract void onPlayError(SGVivaAdError error);
}

/*
 * Defines the contract an interstitial ad wrapper fulfils: load by placement, report bid win or
 * loss, show on an activity, check readiness, expose extra info and release resources.
 */
package com.renberix.vivatt;

import android.app.Activity;

import java.util.Map;

public abstract class BaseInterstitialAd {
    public abstract  Object getAd();

    public abstract void load(String placementId, Map<String, Object> map);

    public abstract void win(double ecpm);

    public abstract void loss(double ecpm, String lossReason, String adn);

    public abstract void show(Activity activity, Map<String, Object> map);

    public abstract boolean isReady();

    public abstract Map<String, Object> getMediaExtraInfo();

    public abstract void destroy();
}

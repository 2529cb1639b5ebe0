/*
 * Adds to the interstitial base a reward notice that carries the network's data. The notice goes
 * to the connector's adapterDidRewardAd together with the current strategy. onCreate and onDestroy
 * do nothing unless a subclass overrides them.
 */
package com.renberix.sdk.custom;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.base.TBVivaAdConnector;

import java.util.Map;

/**
 * Base for custom reward video networks. Loading, showing, bidding and the once-only close and
 * load-failure rules are those of the interstitial base; a reward can also carry the network's
 * data. The host forwards its activity lifecycle to onCreate and onDestroy.
 */
public abstract class TBVivaCustomRewardAdapter extends TBVivaCustomInterstitialAdapter {

    /**
     * Final, so a subclass cannot change it. The notice is dropped when no connector is set, and
     * data is passed on as given, even when it is null.
     */
    public final void callVideoAdRewardWithData(boolean rewarded, Map<String, Object> data) {
        SGVivaLog.i("TBVivaCustomRewardAdapter---callVideoAdRewardWithData " + rewarded + " " + data);
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidRewardAd(this, adStrategy, rewarded, data);
        }
    }

    /**
     * Called by the host for every activity that is created while the app runs.
     */
    public void onCreate(Activity activity) {
    }

    /**
     * Called by the host for every activity that is destroyed while the app runs.
     */
    public void onDestroy(Activity activity) {
    }
}

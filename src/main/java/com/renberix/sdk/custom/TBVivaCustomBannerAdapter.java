/*
 * Bridges an external banner network into the SDK. Subclasses implement loadAd and getBannerView,
 * then report each outcome through the final call* methods, which log it and forward it to the
 * connector. loadCustomAd passes the request options and the strategy options to loadAd, and
 * showCustomAd is empty because the banner view is exposed through getBannerView. Load events
 * report the base adStrategy, while show, click, close and show-error events report the strategy
 * last given to updateAdStrategy when one exists. After callLoadBiddingSuccess sets bidding, a
 * load success reports readiness only and a load failure is not forwarded.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.Map;

public abstract class TBVivaCustomBannerAdapter extends TBVivaAdBaseAdapter implements ITBVivaCustomBannerEvent {
    private static final String TAG = "TBVivaCustomBannerAdapter";
    /**
     * Set only by updateAdStrategy and null until then; getStrategy falls back to the base
     * adStrategy while it is null.
     */
    private AdStrategy strategy;

    @Override
    public abstract View getBannerView();

    public abstract void loadAd(Context context, Map<String, Object> requestOptions, Map<String, Object> serverExtras);


    @Override
    public final void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy strategy) {

    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup viewGroup, TBVivaAdRequest adRequest, AdStrategy strategy) {
        // Both strategy and adRequest are dereferenced here and below, so callers must pass
        // non-null values.
        SGVivaLog.i("TBVivaCustomBannerAdapter-----loadCustomAd---" + strategy.getPlacementId() + ":" + strategy.getUnitId() + "");
        // Request-level options become requestOptions and the strategy's own options become
        // serverExtras, in that order.
        this.loadAd(context, adRequest.getOptions(), strategy.getOptions());
    }

    @Override
    public final void updateAdStrategy(AdStrategy strategy) {
        super.updateAdStrategy(strategy);
        // Kept alongside the base class update so that post-load events can report this exact
        // strategy.
        this.strategy = strategy;
    }

    // Prefers the strategy passed to updateAdStrategy, falling back to the base one.
    private AdStrategy getStrategy() {
        if (this.strategy != null) {
            return this.strategy;
        } else {
            return adStrategy;
        }
    }

    @Override
    public final void callLoadSuccess() {
        SGVivaLog.i("TBVivaCustomBannerAdapter---callLoadSuccess()");
        this.loadTime = System.currentTimeMillis();
        this.loadSucceeded = true;
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            // Readiness is reported for every success, bidding or not.
            connector.adapterDidLoadAdReady(this, adStrategy);
        }
        // Only non-bidding loads also get the success event, so once a bid has been accepted a
        // later load success reports readiness alone.
        if (!this.bidding && connector != null) {
            connector.adapterDidLoadAdSuccessAd(this, adStrategy);
        }
    }

    @Override
    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomBannerAdapter---callLoadFail()");
        this.loadFailed = true;

        // In bidding mode a failure only sets loadFailed, and the connector is not told.
        if (bidding) return;

        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {

            // There is no once-per-load guard here, so each call reaches the connector.
            connector.adapterDidFailToLoadAd(this, adStrategy, error);
        }
    }

    @Override
    public final void callBannerAdShow() {
        SGVivaLog.i("TBVivaCustomBannerAdapter callBannerAdShow()");
        Map<String, Object> networkOption = this.getNetworkOption();
        if (networkOption != null) {
            // Network options are copied onto the strategy before the show event so that the
            // connector sees them with it.
            this.getStrategy().setNetworkOption(networkOption);
        }
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidStartPlayingAd(this, getStrategy());
        }
    }

    @Override
    public final void callBannerAdClick() {
        SGVivaLog.i("TBVivaCustomBannerAdapter callBannerAdClick()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidAdClick(this, getStrategy());
        }
    }

    @Override
    public final void callBannerAdClosed() {
        SGVivaLog.i("TBVivaCustomBannerAdapter callBannerAdClosed()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidCloseAd(this, getStrategy());
        }
    }

    @Override
    public final void callBannerAdShowError(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomBannerAdapter callBannerAdShowError()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidFailToPlayingAd(this, getStrategy(), error);
        }
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SGVivaLog.i("TBVivaCustomBannerAdapter---callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 is handled; for any other type the call does nothing beyond the log
        // line.
        if (this.getBiddingType() == 1) {
            this.loadTime = System.currentTimeMillis();
            this.bidding = true;
            adStrategy.setBidPrice(bidPrice.getPrice());
            adStrategy.setPrice(bidPrice.getPrice());
            adStrategy.isPdb = bidPrice.is_pdb;
            adStrategy.pdbPriority = bidPrice.pdb_priority;

            adStrategy.setPecpm(bidPrice.pecpm);
            // The bid's currency is used only when the strategy has none and the bid has one, so
            // an existing currency is kept.
            if (TextUtils.isEmpty(adStrategy.getCurrency()) && !TextUtils.isEmpty(bidPrice.getCurrency())) {
                adStrategy.setCurrency(bidPrice.getCurrency());
            }
            // The response id is the adapter's hash code followed by the current millis; for
            // example, hash 42 at time 1000 gives "421000".
            adStrategy.setBidResponse(new AdStrategy.BidResponse("", "", String.valueOf(this.hashCode()) + System.currentTimeMillis(), "", null, 0, null));
            TBVivaAdConnector connector = this.getConnector();
            if (connector != null) {
                connector.adapterDidLoadBiddingPriceSuccess(this, adStrategy, bidPrice.getPrice());
            }
        }
    }
}

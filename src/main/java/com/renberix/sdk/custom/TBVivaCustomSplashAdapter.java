/*
 * Turns the host's load and show calls into the subclass's loadAd and showAd, each with its option
 * maps. It also turns the subclass's reports into connector notices, and on the way updates the
 * load flags, loadTime and the strategy's price fields. A subclass that bids calls
 * callLoadBiddingSuccess before callLoadSuccess. That order sets bidding first, so the later load
 * success sends only the ready notice, not the success notice. Every notice is dropped when no
 * connector is set.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.Map;

/**
 * Base for custom splash networks: subclasses load into and show in the host's container, then
 * report each outcome through the call* methods, which forward it to the connector.
 */
public abstract class TBVivaCustomSplashAdapter extends TBVivaAdBaseAdapter {

    public abstract void loadAd(Context context, ViewGroup container, Map<String, Object> localParams, Map<String, Object> serverParam);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> localParams);

    @Override
    public final void loadCustomAd(Context context, ViewGroup viewGroup, TBVivaAdRequest adRequest, AdStrategy strategy) {
        // Both strategy and adRequest must be non-null; the log line and the options read
        // dereference them.
        SGVivaLog.i("TBVivaCustomSplashAdapter-----loadCustomAd---" + strategy.getPlacementId() + ":" + strategy.getUnitId());
        // Request options go in the first map and strategy options in the second.
        this.loadAd(context, viewGroup, adRequest.getOptions(), strategy.getOptions());
    }

    @Override
    public final void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy strategy) {
        SGVivaLog.i("TBVivaCustomSplashAdapter-----showCustomAd---" + strategy.getPlacementId() + ":" + strategy.getUnitId());
        // showAd gets the strategy's options only; the request's options reach the subclass only
        // at load time.
        this.showAd(activity, viewGroup, strategy.getOptions());
    }

    public final void callLoadSuccess() {
        SGVivaLog.i("TBVivaCustomSplashAdapter---callLoadSuccess()");
        // loadTime and loadSucceeded are set even when no connector is there to hear about it.
        this.loadTime = System.currentTimeMillis();
        this.loadSucceeded = true;
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            // The ready notice goes out in both bidding and non-bidding mode.
            connector.adapterDidLoadAdReady(this, adStrategy);
        }
        // In bidding mode only the ready notice goes out.
        if (!this.bidding && connector != null) {
            connector.adapterDidLoadAdSuccessAd(this, adStrategy);
        }
    }

    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomSplashAdapter---callLoadFail()");
        // The flag is set first, so a bidding failure is still recorded here.
        this.loadFailed = true;
        // A bidding load records the failure in loadFailed but sends nothing to the connector.
        if (bidding) return;
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidFailToLoadAd(this, adStrategy, error);
        }
    }

    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        // bidPrice must be non-null, because the log line reads its price.
        SGVivaLog.i("TBVivaCustomSplashAdapter---callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 is handled. Any other type changes no state and sends nothing.
        if (this.getBiddingType() == 1) {
            this.loadTime = System.currentTimeMillis();
            this.bidding = true;
            // The bid price and the price both take the same value; pecpm comes from the BidPrice,
            // whose constructor sets it to the price as well.
            adStrategy.setBidPrice(bidPrice.getPrice());
            adStrategy.setPrice(bidPrice.getPrice());
            adStrategy.isPdb = bidPrice.is_pdb;
            adStrategy.pdbPriority = bidPrice.pdb_priority;
            adStrategy.setPecpm(bidPrice.pecpm);
            // A currency already on the strategy wins; the bid's currency only fills an empty one.
            // BidPrice's constructor leaves its currency null, so this branch runs only for a bid
            // with a non-empty currency.
            if (TextUtils.isEmpty(adStrategy.getCurrency()) && !TextUtils.isEmpty(bidPrice.getCurrency())) {
                adStrategy.setCurrency(bidPrice.getCurrency());
            }
            // The response id joins the adapter's hashCode and the current time as text: hash 42
            // at time 1000 gives "421000". adm, nurl and lurl are empty, ext and crid are null,
            // and expireSeconds is 0.
            adStrategy.setBidResponse(new AdStrategy.BidResponse("", "", String.valueOf(this.hashCode()) + System.currentTimeMillis(), "", null, 0, null));
            TBVivaAdConnector connector = this.getConnector();
            if (connector != null) {
                connector.adapterDidLoadBiddingPriceSuccess(this, adStrategy, bidPrice.getPrice());
            }
        }
    }

    public final void callSplashAdShow() {
        SGVivaLog.i("TBVivaCustomSplashAdapter callSplashAdShow()");
        // The network option is copied only when it is non-null, so an older value on the strategy
        // stays; adStrategy must be set by now.
        Map<String, Object> networkOption = this.getNetworkOption();
        if (networkOption != null) {
            adStrategy.setNetworkOption(networkOption);
        }
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            // Start of playback; clicks, the close and show errors follow through the methods
            // below, each a plain forward to the connector.
            connector.adapterDidStartPlayingAd(this, adStrategy);
        }
    }

    public final void callSplashAdClick() {
        SGVivaLog.i("TBVivaCustomSplashAdapter callSplashAdClick()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidAdClick(this, adStrategy);
        }
    }

    public final void callSplashAdClosed() {
        SGVivaLog.i("TBVivaCustomSplashAdapter callSplashAdClosed()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidCloseAd(this, adStrategy);
        }
    }

    public final void callSplashAdShowError(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomSplashAdapter callSplashAdShowError()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidFailToPlayingAd(this, adStrategy, error);
        }
    }
}

/*
 * Keeps the state that every adapter shares: the current strategy, the request, the load time, the
 * load and bidding flags, and the connectors the host sets. Subclasses implement load, show,
 * readiness, destroy and the auction result. They send outcomes to the host through getConnector,
 * so the host must set the connector before it loads. The getters at the end read bidding type,
 * channel, reward and fill type, user id and header-bidding response from the current strategy,
 * with fixed defaults while no strategy is set.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.Map;

/**
 * Base of every custom adapter. The host creates the adapter by its class name, hands in its
 * connector(s), the request and the strategy, then calls loadCustomAd and showCustomAd.
 */
public abstract class TBVivaAdBaseAdapter {
    /**
     * Replaced as a whole by updateAdStrategy, and read by every getter below; while it is null
     * those getters fall back to their defaults.
     */
    protected AdStrategy adStrategy;
    protected TBVivaAdRequest adRequest;
    /**
     * Set by subclasses to the current time when a load or a bid succeeds, so it holds the latest
     * success.
     */
    protected long loadTime;
    protected boolean loadSucceeded;
    protected boolean loadFailed;
    /**
     * Set to true by a client-bidding success in the splash subclass; after that a load success
     * there sends only the ready notice, and a load failure sends nothing.
     */
    protected boolean bidding;
    private TBVivaAdConnector connector;
    private TBVivaAdNativeConnector nativeConnector;

    public abstract void loadCustomAd(Context context, ViewGroup viewGroup, TBVivaAdRequest adRequest, AdStrategy strategy);

    public abstract void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy strategy);

    public abstract boolean isReady();

    /**
     * The network's ad object; null where one load has no single object (native).
     */
    public Object getChannelObject() {
        return null;
    }

    public abstract void destroyAd();

    /**
     * The host's auction result; bidInfo is read with TBVivaBidUtil.
     */
    public abstract void notifyBiddingResult(boolean isWin, String price, Map<String, Object> bidInfo);

    public void updateAdStrategy(AdStrategy strategy) {
        this.adStrategy = strategy;
    }

    public void setConnector(TBVivaAdConnector connector) {
        this.connector = connector;
    }

    public void setNativeConnector(TBVivaAdNativeConnector nativeConnector) {
        this.nativeConnector = nativeConnector;
    }

    public void setAdRequest(TBVivaAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public TBVivaAdConnector getConnector() {
        return connector;
    }

    public TBVivaAdNativeConnector getNativeConnector() {
        return nativeConnector;
    }

    /**
     * What the network tells about the shown ad; copied onto the strategy when the ad shows.
     */
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    /**
     * Final, so a subclass changes what is copied onto the strategy only by overriding
     * getMediaExtraOption.
     */
    public final Map<String, Object> getNetworkOption() {
        return getMediaExtraOption();
    }

    public int getBiddingType() {
        // -1, the strategy's "no bidding" value, is also returned when no strategy is set.
        return adStrategy == null ? -1 : adStrategy.biddingType;
    }

    public int getChannelId() {
        // 0 means no strategy is set.
        return adStrategy == null ? 0 : adStrategy.getChannelId();
    }

    public int getRewardType() {
        return adStrategy == null ? 0 : adStrategy.rewardType;
    }

    public int getFillType() {
        return adStrategy == null ? 0 : adStrategy.fillType;
    }

    public String getUserId() {
        return adStrategy == null ? null : adStrategy.userId;
    }

    public String getHbResponseStr() {
        return adStrategy == null ? null : adStrategy.hbResponseStr;
    }
}

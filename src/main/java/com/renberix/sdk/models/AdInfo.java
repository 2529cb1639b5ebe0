/*
 * Takes a copy of the strategy's placement, unit, channel, price and currency when it is built, so
 * later changes to the strategy do not show here. The ad count starts at 1 and changes only
 * through fillData.
 */
package com.renberix.sdk.models;

import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.strategy.AdStrategy;

/**
 * What the host reads about a loaded ad.
 */
public class AdInfo {
    private final String placementId;
    private final String unitId;
    private final int channelId;
    private final String price;
    private final String currency;
    /**
     * Stays 1 unless fillData gets a non-null request.
     */
    private int adCount = 1;

    /**
     * The strategy must be non-null; price and currency may still be null, for example before any
     * bid was set.
     */
    public AdInfo(AdStrategy strategy) {
        placementId = strategy.getPlacementId();
        unitId = strategy.getUnitId();
        channelId = strategy.getChannelId();
        price = strategy.getPrice();
        currency = strategy.getCurrency();
    }

    /**
     * Adds what the host's request says; a null request leaves the defaults.
     */
    public void fillData(TBVivaAdRequest request) {
        if (request != null) {
            adCount = request.getAdCount();
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getAdCount() {
        return adCount;
    }
}

/*
 * Builds the ext-options map attached to every SGViva request. The map is tagged with the
 * mediation name and with the adapter's current channel id and bidding type, and it is logged
 * under the caller's tag.
 */
package com.renberix.sgviva;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The ext options that every SGViva request carries: which mediation unit and channel it is for,
 * and how it is bid.
 */
public final class AdExtrasBuilder {

    private AdExtrasBuilder() {
    }

    public static Map<String, Object> build(String logTag, TBVivaAdBaseAdapter adapter) {
        Map<String, Object> extOptions = new HashMap<>();
        extOptions.put("mediation", "tbviva");
        extOptions.put("channelId", adapter.getChannelId());
        extOptions.put("biddingType", adapter.getBiddingType());
        // logTag is prepended with no separator, so callers pass a tag that ends in "#", as in
        // "VivaInterstitialAdLoader#".
        SGVivaLog.i(logTag + "extOptions = " + extOptions);
        return extOptions;
    }
}

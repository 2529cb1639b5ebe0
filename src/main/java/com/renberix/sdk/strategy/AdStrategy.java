/*
 * Describes one placement of the host's waterfall or auction. The fixed fields say which network
 * unit to load under which options. The public fields set how it is bid, filled and rewarded. The
 * private fields are filled in while the adapter runs: price, currency, bid response, network
 * option and the network's ad object. The splash adapter writes the price fields on a client bid,
 * AdInfo copies them, and the host reads the network option after a show.
 */
package com.renberix.sdk.strategy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One placement of the host's waterfall or auction as the host hands it to an adapter: which
 * network unit to load, how it is bid, and what the adapter learns about it while it runs.
 */
public class AdStrategy {
    /** Channels whose network ad object the host may read from the strategy. */
    public static final Set<Integer> channelIds = new HashSet<>();

    private final String placementId;
    private final String unitId;
    private final int channelId;
    /** The strategy options; the network's placement id is under "placementId". */
    private final Map<String, Object> options;
    /**
     * Starts empty and is handed out by reference, so callers change it in place.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();
    /** -1 no bidding, 0 header bidding (hbResponseStr), 1 client bidding. */
    public int biddingType = -1;
    /** 0: a reward video is ready once cached, 1: once loaded. */
    public int fillType;
    /** 1: reward on close, 2: reward on click. */
    public int rewardType;
    /** 1 for video. */
    public int mediaType;
    /**
     * Read by the adapter's getHbResponseStr for header bidding, the type 0 case.
     */
    public String hbResponseStr;
    public String userId;

    public boolean isPdb;
    public int pdbPriority;
    /**
     * Written only by setBidPrice and read only by toString.
     */
    private String bidPrice;
    private String price;
    private String pecpm;
    private String currency;
    private BidResponse bidResponse;
    private Map<String, Object> networkOption;
    /**
     * Holds the network's ad object for the host, or null; see setChannelObject.
     */
    private Object channelObject;

    public AdStrategy(String placementId, String unitId, int channelId, Map<String, Object> options) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.channelId = channelId;
        // A null options map becomes an empty one, so getOptions never returns null. A non-null
        // map is kept as given, so the caller's later changes show through.
        this.options = options == null ? new HashMap<>() : options;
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

    public Map<String, Object> getOptions() {
        return options;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPecpm(String pecpm) {
        this.pecpm = pecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBidResponse(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public Map<String, Object> getNetworkOption() {
        return networkOption;
    }

    public void setNetworkOption(Map<String, Object> networkOption) {
        this.networkOption = networkOption;
    }

    public Object getChannelObject() {
        return channelObject;
    }

    /**
     * Keeps the network's ad object for the host only when the channel is listed in channelIds.
     */
    public void setChannelObject(Object channelObject, boolean listed) {
        // An unlisted call also clears any object kept before: setChannelObject(obj, false) leaves
        // null.
        this.channelObject = listed ? channelObject : null;
    }

    @Override
    public String toString() {
        // The response id is added only when a bid response is set.
        return "AdStrategy{placementId=" + placementId + ", unitId=" + unitId + ", channelId=" + channelId
                + ", bidPrice=" + bidPrice + ", price=" + price + ", currency=" + currency + ", pecpm=" + pecpm
                + (bidResponse == null ? "" : ", bidResponseId=" + bidResponse.responseId) + "}";
    }

    /**
     * The bid response that stands for a client-side bid.
     */
    public static class BidResponse {
        public final String adm;
        public final String nurl;
        public final String responseId;
        public final String lurl;
        public final Map<String, Object> ext;
        public final int expireSeconds;
        public final String crid;

        /**
         * All fields are final and set once here; ext may be null, as in the splash adapter's
         * client bid.
         */
        public BidResponse(String adm, String nurl, String responseId, String lurl, Map<String, Object> ext, int expireSeconds, String crid) {
            this.adm = adm;
            this.nurl = nurl;
            this.responseId = responseId;
            this.lurl = lurl;
            this.ext = ext;
            this.expireSeconds = expireSeconds;
            this.crid = crid;
        }
    }
}

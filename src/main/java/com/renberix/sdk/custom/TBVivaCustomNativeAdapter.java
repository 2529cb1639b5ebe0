/*
 * Bridges an external native network into the SDK. Subclasses implement loadAd and
 * getNativeAdDataList, and report through call* methods that forward to the native connector. Each
 * loaded item is mapped to the strategy current at load time, so show, landing-page, click and
 * show-error events for that item report that strategy even after updateAdStrategy changes
 * adStrategy. Items are identified to the connector by their hash code as a string. An AdInfo for
 * the current strategy is cached, cleared on each load and rebuilt on update or on first request,
 * and bidding suppresses load success and failure reports as in the other adapters.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class TBVivaCustomNativeAdapter extends TBVivaAdBaseAdapter implements ITBVivaCustomNativeEvent {
    private static final String TAG = TBVivaCustomNativeAdapter.class.getSimpleName();

    public abstract void loadAd(Context context, Map<String, Object> requestOptions, Map<String, Object> serverExtras);

    @Override
    public abstract List<TBVivaNativeData> getNativeAdDataList();

    private boolean loadFailNotified = false;
    protected TBVivaAdBaseAdapter baseAdapter;
    protected NativeAdResponseLoadListener loadListener;
    /**
     * Keyed by the native data objects' own equals and hashCode; entries are only ever added, so
     * items from earlier loads keep their strategy.
     */
    private Map<TBVivaNativeData, AdStrategy> nativeDataStrategies = new HashMap<>();
    /**
     * Cache for the current adStrategy only; items tied to another strategy get a fresh AdInfo
     * each time.
     */
    private AdInfo adInfo;

    @Override
    public final void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy strategy) {

    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup viewGroup, TBVivaAdRequest adRequest, AdStrategy strategy) {
        SGVivaLog.i(TAG + "------------loadCustomAd------------" + strategy.getPlacementId() + ":" + strategy.getUnitId() + "");
        // Clearing the cache makes the next getAdInFo build from whatever strategy is current at
        // that moment.
        adInfo = null;
        loadFailNotified = false;
        // Request options go in as requestOptions and the strategy options as serverExtras.
        this.loadAd(context, adRequest.getOptions(), strategy.getOptions());
    }

    @Override
    public final void updateAdStrategy(AdStrategy strategy) {
        try {
            super.updateAdStrategy(strategy);
            // Built eagerly from the new strategy; if the base update or AdInfo throws, the
            // exception is logged and swallowed, leaving the old cache in place.
            adInfo = new AdInfo(strategy);
            adInfo.fillData(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public final AdInfo getAdInFo() {
        // Built lazily from adStrategy when no cached AdInfo exists.
        if (adInfo == null) {
            adInfo = new AdInfo(adStrategy);
            adInfo.fillData(adRequest);
        }
        return adInfo;
    }

    public final AdInfo getAdInFo(TBVivaNativeData nativeAd) {
        // Only the current strategy's AdInfo is cached until the next load or strategy update;
        // an item tied to another strategy gets one built from that strategy.
        AdStrategy strategy = getStrategy(nativeAd);
        // This is a reference comparison, so only the exact current strategy object uses the
        // cache.
        if (strategy != adStrategy) {
            AdInfo itemInfo = new AdInfo(strategy);
            itemInfo.fillData(adRequest);
            return itemInfo;
        }
        if (adInfo == null) {
            adInfo = new AdInfo(strategy);
            adInfo.fillData(adRequest);
        }
        return adInfo;
    }

    // Strategy recorded for the given native data, or the current one.
    private AdStrategy getStrategy(TBVivaNativeData nativeData) {
        if (nativeData != null) {
            // Falls through to adStrategy for null data, an empty map, or data never seen in a
            // successful load.
            if (nativeDataStrategies.size() > 0) {
                AdStrategy strategy = nativeDataStrategies.get(nativeData);
                if (strategy != null) {
                    return strategy;
                }
            }
        }
        return adStrategy;
    }

    public final int getAdCount() {
        if (adRequest != null) {
            return adRequest.getAdCount();
        }
        // Without a request one ad is assumed.
        return 1;
    }

    @Override
    public final void callLoadSuccess(List<TBVivaNativeData> nativeDataList) {
        SGVivaLog.i(TAG + " callLoadSuccess()");
        loadSucceeded = true;
        loadTime = System.currentTimeMillis();
        if (nativeDataList != null) {
            try {
                if (nativeDataList.size() > 0) {
                    for (int i = 0; i < nativeDataList.size(); i++) {
                        TBVivaNativeData nativeData = nativeDataList.get(i);
                        if (nativeData != null) {
                            // The first strategy recorded for an item wins; an item seen again
                            // after updateAdStrategy keeps its original strategy.
                            if (!nativeDataStrategies.containsKey(nativeData)) {
                                nativeDataStrategies.put(nativeData, adStrategy);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while mapping items is logged and the connector is still notified
                // below.
                e.printStackTrace();
            }
        }
        TBVivaAdNativeConnector connector = this.getNativeConnector();
        if (connector != null) {
            // Readiness is sent for every success, with the list passed as given, which may be
            // null.
            connector.adapterDidLoadNativeAdReady(this, adStrategy, nativeDataList);
        }

        // Once bidding is set, a success reports readiness only.
        if (bidding) return;

        if (connector != null) {
            connector.adapterDidLoadNativeAdSuccessAd(this, adStrategy, nativeDataList);
        }
    }

    @Override
    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callLoadFail()");
        this.loadFailed = true;

        // In bidding mode a failure only sets loadFailed.
        if (bidding) return;

        // Only the first failure of a load is forwarded, and loadCustomAd clears the flag.
        if (!this.loadFailNotified) {
            TBVivaAdNativeConnector connector = this.getNativeConnector();
            if (connector != null) {
                connector.adapterDidFailToLoadAd(this, adStrategy, error);
            }

            this.loadFailNotified = true;
        }
    }

    @Override
    public void callNativeAdShow(TBVivaNativeData nativeData) {
        SGVivaLog.i(TAG + "---callNativeAdShow()");
        TBVivaAdNativeConnector connector = this.getNativeConnector();
        if (connector != null) {
            // The native data's hash code, as a string, is its id in connector events; for
            // example, hash 255 gives "255", and null data gives "0".
            connector.adapterDidStartPlayingAd(this, getStrategy(nativeData), String.valueOf(Objects.hashCode(nativeData)));
        }
    }

    @Override
    public void callNativeAdLangPageShow(TBVivaNativeData nativeData) {
        SGVivaLog.i(TAG + " callNativeAdLangPageShow()");
        TBVivaAdNativeConnector connector = this.getNativeConnector();
        if (connector != null) {
            // Uses the same hash-code id as the show and click events, so the connector can match
            // these events to the same item.
            connector.adapterDidShowLangPageAd(this, getStrategy(nativeData), String.valueOf(Objects.hashCode(nativeData)));
        }
    }

    @Override
    public final void callNativeAdShowError(TBVivaNativeData nativeData, TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callNativeAdShowError()");
        TBVivaAdNativeConnector connector = this.getNativeConnector();
        if (connector != null) {
            // The show-error event carries the item's strategy but no item id.
            connector.adapterDidFailToPlayingAd(this, getStrategy(nativeData), error);
        }
    }

    @Override
    public void callNativeAdClick(TBVivaNativeData nativeData) {
        TBVivaAdNativeConnector connector = this.getNativeConnector();
        // Logs whether a connector and native data are present, for example "true false" when the
        // data is null.
        SGVivaLog.i(TAG + " callNativeAdClick() " + (connector != null) + " " + (nativeData != null));
        if (connector != null) {
            connector.adapterDidAdClick(this, getStrategy(nativeData), String.valueOf(Objects.hashCode(nativeData)));
        }
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SGVivaLog.i(TAG + " callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 records the bid; other types leave the strategy unchanged.
        if (this.getBiddingType() == 1) {
            this.loadTime = System.currentTimeMillis();
            this.bidding = true;
            adStrategy.setBidPrice(bidPrice.getPrice());
            adStrategy.setPrice(bidPrice.getPrice());
            adStrategy.setPecpm(bidPrice.pecpm);
            adStrategy.isPdb = bidPrice.is_pdb;
            adStrategy.pdbPriority = bidPrice.pdb_priority;
            // An existing strategy currency is kept, and the bid's currency fills it only when
            // empty.
            if (TextUtils.isEmpty(adStrategy.getCurrency()) && !TextUtils.isEmpty(bidPrice.getCurrency())) {
                adStrategy.setCurrency(bidPrice.getCurrency());
            }
            // The id is the hash code followed by the millis; for example, hash 9 at time 300
            // gives "9300".
            adStrategy.setBidResponse(new AdStrategy.BidResponse("", "", String.valueOf(this.hashCode()) + System.currentTimeMillis(), "", null, 0, null));
            TBVivaAdNativeConnector connector = this.getNativeConnector();
            if (connector != null) {
                connector.adapterDidLoadBiddingPriceSuccess(this, adStrategy, bidPrice.getPrice());
            }
        }
    }

    /**
     * @return the "subType" option of the strategy, or -1 when unavailable
     */
    public final int getNativeType() {
        int type = -1;

        try {
            if (adStrategy != null && adStrategy.getOptions() != null) {
                Map<String, Object> map = adStrategy.getOptions();
				Object subtype = map.get("subType");
				// Unlike getInterstitialAdType, this parses even when the key is absent, so a
				// missing subType gives whatever TBVivaBidUtil.parseInt returns for null rather
				// than the -1 default.
				type = TBVivaBidUtil.parseInt(subtype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }
    
    
    /**
     * @return the "templateType" option of the strategy, or -1 when unavailable
     */
    public final int getNativeAdType() {
        int adtype = -1;

        try {
            if (adStrategy != null && adStrategy.getOptions() != null) {
                Map<String, Object> map = adStrategy.getOptions();
				Object subtype = map.get("templateType");
				// As with subType, a missing templateType is still passed to parseInt, and only an
				// exception keeps -1.
				adtype = TBVivaBidUtil.parseInt(subtype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adtype;
    }

    public void setAdapter(TBVivaAdBaseAdapter baseAdapter) {
        // Stored for subclasses.
        this.baseAdapter = baseAdapter;
    }

    public void setLoadNativeAdResponseLoadListener(NativeAdResponseLoadListener nativeAdResponseLoadListener) {
        // Stored for subclasses.
        this.loadListener = nativeAdResponseLoadListener;
    }
}

/*
 * Bridges an external full-screen network into the SDK. Subclasses implement loadAd and showAd,
 * then report lifecycle events through final call* methods that forward them to the connector with
 * adStrategy. loadCustomAd resets the per-load flags before delegating, so each load reports at
 * most one load failure and one close, plus at most one automatic reward. When bidding is set,
 * load success reports readiness only and load failures are not forwarded. For strategies with
 * media type 1, reward type 1 grants the reward on the first close and type 2 on the first click,
 * while callVideoAdReward forwards rewards that the subclass reports.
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
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

public abstract class TBVivaCustomInterstitialAdapter extends TBVivaAdBaseAdapter implements ITBVivaCustomVideoEvent {
    private static final String TAG = "TBVivaCustomInterstitialAdapter";
    /**
     * Set by the first callVideoAdClosed of a load; later close callbacks are ignored until
     * loadCustomAd clears it.
     */
    private boolean videoClosed = false;
    /**
     * Limits load-failure reports to one per load.
     */
    private boolean loadFailNotified = false;
    /**
     * Shared by the automatic click and close rewards so that at most one automatic reward is sent
     * per load.
     */
    private boolean rewarded = false;

    public abstract void loadAd(Context context, Map<String, Object> requestOptions, Map<String, Object> serverExtras);

    public abstract void showAd(Activity activity, HashMap<String, String> showConfig, Map<String, Object> serverExtras);


    @Override
    public final void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy strategy) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter----showInnerAd--" + strategy.getPlacementId() + ":" + strategy.getUnitId());
        // showAd receives the strategy's extra params as showConfig and its options as
        // serverExtras.
        this.showAd(activity, strategy.getExtraParams(), strategy.getOptions());
    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup viewGroup, TBVivaAdRequest adRequest, AdStrategy strategy) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---loadCustomAd--" + strategy.getPlacementId() + ":" + strategy.getUnitId());
        // These resets must happen before loadAd, since a subclass may call back synchronously and
        // would otherwise see the previous load's flags.
        videoClosed = false;
        loadFailNotified = false;
        rewarded = false;
        this.loadAd(context, adRequest.getOptions(), strategy.getOptions());
    }

    @Override
    public final void updateAdStrategy(AdStrategy strategy) {
        // Only the base behaviour runs, and being final it cannot be replaced by subclasses.
        super.updateAdStrategy(strategy);
    }

    @Override
    public final void callLoadSuccess() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callLoadSuccess()");
        this.loadTime = System.currentTimeMillis();
        this.loadSucceeded = true;
        // The second argument is whether the strategy's channel id appears in
        // AdStrategy.channelIds.
        adStrategy.setChannelObject(getChannelObject(), AdStrategy.channelIds.contains(adStrategy.getChannelId()));
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidLoadAdReady(this, adStrategy);
        }
        // Once bidding is set, a successful load reports readiness only.
        if(bidding) return;

        if (connector != null) {
            connector.adapterDidLoadAdSuccessAd(this, adStrategy);
        }
    }

    @Override
    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callLoadFail()");
        this.loadFailed = true;

        // In bidding mode a failure only sets loadFailed.
        if (bidding) return;

        if (!this.loadFailNotified) {
            TBVivaAdConnector connector = this.getConnector();
            if (connector != null) {
                connector.adapterDidFailToLoadAd(this, adStrategy, error);
            }

            this.loadFailNotified = true;
        }
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 records the bid; any other type leaves the strategy untouched.
        if (this.getBiddingType() == 1) {
            this.loadTime = System.currentTimeMillis();
            this.bidding = true;
            adStrategy.setBidPrice(bidPrice.getPrice());
            adStrategy.setPrice(bidPrice.getPrice());
            adStrategy.isPdb = bidPrice.is_pdb;
            adStrategy.pdbPriority = bidPrice.pdb_priority;
            adStrategy.setPecpm(bidPrice.pecpm);
            // An existing strategy currency is kept, and the bid's currency fills it only when it
            // is empty.
            if (TextUtils.isEmpty(adStrategy.getCurrency()) && !TextUtils.isEmpty(bidPrice.getCurrency())) {
                adStrategy.setCurrency(bidPrice.getCurrency());
            }
            // The id joins the hash code and the millis; for example, hash 7 at time 500 gives
            // "7500".
            adStrategy.setBidResponse(new AdStrategy.BidResponse("", "", String.valueOf(this.hashCode()) + System.currentTimeMillis(), "", null, 0, null));
            TBVivaAdConnector connector = this.getConnector();
            if (connector != null) {
                connector.adapterDidLoadBiddingPriceSuccess(this, adStrategy, bidPrice.getPrice());
            }
        }
    }


    @Override
    public final void callVideoAdShow() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdShow()");
        Map<String, Object> networkOption = this.getNetworkOption();
        if (networkOption != null) {
            // Copied before the show event so that the connector sees the network options on the
            // strategy.
            adStrategy.setNetworkOption(networkOption);
        }

        // The channel object is refreshed at show time as well as at load.
        adStrategy.setChannelObject(getChannelObject(), AdStrategy.channelIds.contains(adStrategy.getChannelId()));
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidStartPlayingAd(this, adStrategy);
        }
    }

    private boolean isVideoAd() {
        try {
            // Media type 1 counts as video for the automatic rewards, and any exception while
            // reading it yields false.
            if (adStrategy != null && adStrategy.getMediaType() == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public final void callVideoAdPlayError(TBVivaAdapterError error) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdPlayError()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidFailToPlayingAd(this, adStrategy, error);
        }
    }

    @Override
    public final void callVideoAdPlayComplete() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdPlayComplete()");

        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidPlayEndAd(this, adStrategy);
        }
    }

    @Override
    public final void callVideoAdClick() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdClick()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidAdClick(this, adStrategy);
        }
        // Reward type 2 grants the reward once, on click
        if (isVideoAd() && getRewardType() == 2 && !rewarded && connector != null) {
            rewarded = true;
            connector.adapterDidRewardAd(this, adStrategy, true);
        }
    }
    
    @Override
    public void callVideoAdClickDownload() {
    	SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdClickDownload()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidAdClickDownload(this, adStrategy);
        }
    	
    }

    @Override
    public final void callVideoAdClosed() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdClosed()");
        // The guard makes a close take effect once per load, so duplicate close callbacks neither
        // reward nor close twice.
        if (!this.videoClosed) {

            TBVivaAdConnector connector = this.getConnector();
            // Reward type 1 grants the reward once, on close
            if (isVideoAd() && getRewardType() == 1 && !rewarded && connector != null) {
                rewarded = true;
                connector.adapterDidRewardAd(this, adStrategy, true);
            }
            if (connector != null) {
                connector.adapterDidCloseAd(this, adStrategy);
            }
			// The flag is set even when no connector exists, so later closes are still ignored.
			this.videoClosed = true;
        }
    }

	/**
	 * Reports whether a close has already been handled for the current load.
	 */
	public boolean getCloseToOut() {
		return this.videoClosed;
	}

    @Override
    public final void callVideoAdReward(boolean rewarded) {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdReward " + rewarded);
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            // Every reported reward is forwarded, including false, independently of the rewarded
            // flag used by the click and close paths.
            connector.adapterDidRewardAd(this, adStrategy, rewarded);
        }
    }

    @Override
    public final void callVideoAdSkipped() {
        SGVivaLog.i("TBVivaCustomInterstitialAdapter---callVideoAdSkipped()");
        TBVivaAdConnector connector = this.getConnector();
        if (connector != null) {
            connector.adapterDidSkipAd(this, adStrategy);
        }
    }

	/**
	 * @return the "subType" option of the strategy, or -1 when it is not set
	 */
	public final int getInterstitialAdType() {
		// Any exception while reading or parsing the option leaves this -1, and so does an absent
		// key.
		int adtype = -1;

		try {
			if (adStrategy != null && adStrategy.getOptions() != null) {
				Map<String, Object> map = adStrategy.getOptions();
				Object type = map.get("subType");
				if (type != null) {
					adtype = TBVivaBidUtil.parseInt(type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adtype;
	}

}

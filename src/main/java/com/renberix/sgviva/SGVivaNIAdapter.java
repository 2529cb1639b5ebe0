/*
 * Loads one native ad through the SDK's unified native loader and shows it as an interstitial.
 * loadAd clears earlier state and starts the load in one of three bidding modes. The load listener
 * wraps the first item in a NativeAdHolder, then reports any bid price and load success without
 * rendering anything. showAd later hands that holder to an InterstitialViewManager, forwards its
 * close, click, show and error events, and reports the first download activity as a download
 * click. The loaded flag allows one show per successful load: loadAd, showAd and destroyAd all
 * clear it.
 */
package com.renberix.sgviva;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.natives.SGVivNativeData;
import com.vivasg.sdk.natives.SGVivNativeRequest;
import com.vivasg.sdk.natives.SGVivNativeUnified;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.widget.InterstitialViewManager;
import com.renberix.sdk.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGVivaNIAdapter extends TBVivaCustomInterstitialAdapter {

	/**
	 * True only between a successful onAdLoad and the next show, reload or destroy; isReady and
	 * showAd both check it.
	 */
	private boolean loaded = false;
	private SGVivNativeData nativeData;
	private SGVivNativeUnified nativeUnified;
	private NativeAdHolder adHolder;

	@Override
	public void loadAd(Context context, Map<String, Object> serviceData, final Map<String, Object> localExtras) {
		try {

			// Cleared first so that a failed or pending reload never leaves the earlier ad marked
			// ready.
			loaded = false;
			if (context == null) {
				callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null."));
				return;
			}
			// localExtras must be non-null. Otherwise the NullPointerException is caught below and
			// reported as a load failure.
			final String placementId = (String) localExtras.get("placementId");
			SGVivaLog.i("SGVivaNIAdapter#loadAd: placementId = " + placementId);

			Map<String, Object> extOptions = AdExtrasBuilder.build("SGVivaNIAdapter#", this);

			SGVivNativeRequest vivNativeRequest = new SGVivNativeRequest(placementId, getUserId(), serviceData);
			vivNativeRequest.setExtOptions(extOptions);

			// A reload first releases the earlier request and holder, as destroyAd does.
			destroyAd();
			nativeUnified = new SGVivNativeUnified(vivNativeRequest);
			nativeUnified.setNativeAdLoadListener(new SGVivNativeUnified.SGVivaNativeAdLoadListener() {
				@Override
				public void onAdLoad(List<SGVivNativeData> list, String loadedPlacementId) {
					SGVivaLog.i("SGVivaNIAdapter#onAdLoad: placementId = " + loadedPlacementId);
					// On an empty or null result, loaded stays false, so isReady remains false.
					if (list == null || list.isEmpty()) {
						callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or empty " + placementId));
						return;
					}

					loaded = true;
					nativeData = list.get(0);
					// Building the holder now lets showAd display the ad later without another
					// request.
					adHolder = new NativeAdHolder(nativeData, getChannelId());

					// Success is reported right after loading because nothing is rendered until
					// showAd. A null or empty eCpm is reported as BidPrice("0").
					if (getBiddingType() == 1) {
						String eCpm = "0";
						if (nativeUnified != null && !TextUtils.isEmpty(nativeUnified.getEcpm())) {
							eCpm = nativeUnified.getEcpm();
						}
						callLoadBiddingSuccess(new BidPrice(eCpm));
					}
					callLoadSuccess();
				}

				@Override
				public void onAdError(SGVivaAdError vivaAdError, String placementId) {
					SGVivaLog.i("SGVivaNIAdapter#onAdError: error = " + vivaAdError.getErrorCode() + ":" + vivaAdError.getMessage());
					callLoadFail(new TBVivaAdapterError(vivaAdError.getErrorCode(), vivaAdError.getMessage()));
				}
			});
			int biddingType = getBiddingType();
			// Same three modes as the load call: the getHbResponseStr string for type 0, an
			// optional floor plus CNY currency for type 1, and a plain load otherwise.
			if (biddingType == 0) {
				String hbResponseStr = getHbResponseStr();
				nativeUnified.loadAd(hbResponseStr);
			} else if (biddingType == 1) {
				try {
					Object floorEcpm = localExtras.get("bidFloor");
					if (floorEcpm != null) {
						// A bidFloor that is not an Integer throws here and is swallowed, so the
						// load goes ahead without a floor.
						nativeUnified.setBidFloor((Integer) floorEcpm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				nativeUnified.setCurrency("CNY");
				nativeUnified.loadAd(1);
			} else {
				nativeUnified.loadAd(1);
			}
		} catch (Exception e) {
			// Any exception while preparing or starting the load becomes a load failure carrying
			// only its message.
			callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
		}
	}

	@Override
	public Object getChannelObject() {
		return nativeData;
	}

	@Override
	public void showAd(Activity context, HashMap<String, String> activityConstParam, Map<String, Object> showParam) {
		SGVivaLog.i("SGVivaNIAdapter#showAd");
		try {
			// Showing without a completed load reports a play error and clears loaded, so a
			// repeated call fails the same way.
			if (nativeData == null || adHolder == null || !loaded) {
				callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
				loaded = false;
				return;
			}

			// For every bidding type except -1, a show-time eCpm from showParam is parsed and
			// passed to the loader. A null showParam or a value that will not parse is swallowed,
			// and the show goes on.
			if (getBiddingType() != -1) {
				try {
					Object bidEcpm = showParam.get("eCpm");
					if (bidEcpm != null && nativeUnified != null) {
						nativeUnified.setBidEcpm(TBVivaBidUtil.parseInt(bidEcpm));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ViewInteractionListener viewInteractionListener = new ViewInteractionListener() {
				@Override
				public void onAdClose() {
					callVideoAdClosed();
				}

				@Override
				public void onAdClick() {
					callVideoAdClick();
				}

				@Override
				public void onAdShow() {
					callVideoAdShow();
				}

				@Override
				public void onAdShowError(TBVivaAdapterError adapterError) {
					callVideoAdPlayError(adapterError);
				}
			};

			// The download listener is attached to the holder before show() runs, so downloads
			// started from the shown ad are observed.
			InterstitialViewManager viewManager = new InterstitialViewManager(context, adHolder, showParam, viewInteractionListener);

			adHolder.setDownloadListener(new TBVivaNativeData.AppDownloadListener() {

				// A fresh listener is made on each showAd, so callVideoAdClickDownload fires at
				// most once per show, however many progress updates arrive.
				private boolean triggered = false;

				@Override
				public void onIdle() {
				}

				@Override
				public void onDownloadActive(long progress, long totalSize, String fileName, String appName) {
					if (triggered) {
						return;
					}
					triggered = true;
					callVideoAdClickDownload();
				}

				@Override
				public void onDownloadPaused(long progress, long totalSize, String fileName, String appName) {
				}

				@Override
				public void onDownloadFinished(long totalSize, String fileName, String appName) {
				}

				@Override
				public void onInstalled(String fileName, String appName) {
				}

				@Override
				public void onDownloadFailed(long totalSize, long progress, String fileName, String appName) {
				}
			});
			viewManager.show();

			// Cleared after showing, so isReady turns false and a repeated showAd hits the guard
			// until the next load.
			loaded = false;
		} catch (Exception e) {
			// Any exception while showing is reported as a play error rather than thrown to the
			// caller.
			callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
		}
	}

	@Override
	public void destroyAd() {
		// Releases the loader and holder and clears loaded. nativeData is kept, but isReady is
		// still false. loadAd calls this before each new request.
		if (nativeUnified != null) {
			nativeUnified.destroy();
			nativeUnified = null;
		}
		if (adHolder != null) {
			adHolder.destroy();
			adHolder = null;
		}
		loaded = false;
	}


	@Override
	public boolean isReady() {
		// All three must hold, so an ad is ready only after onAdLoad and before any show, reload
		// or destroy.
		return loaded && nativeData != null && adHolder != null;
	}

	@Override
	public void notifyBiddingResult(boolean isWinner, String price, Map<String, Object> extra) {
		SGVivaLog.i("SGVivaNIAdapter#notifyBiddingResult: isWin = " + isWinner + ", price = " + price + ", referBidInfo = " + extra);
		// With no loader, as before the first load or after destroyAd, the result is dropped.
		if (nativeUnified == null) {
			return;
		}

		try {
			Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWinner, extra);

			int channelId = this.getChannelId();
			SGVivaLog.i("SGVivaNIAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
			Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(channelId, isWinner, extra, bidInfoToOut);
			SGVivaLog.i("SGVivaNIAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
			Map<String, Object> map;
			// Channel-specific bid info is preferred; the generic map is used only when
			// getBidInfoWithChannel returns null.
			if (bidInfoWithChannel == null) {
				map = SGVivaAdapterProxy.castBiddingInfo(isWinner, bidInfoToOut);
			} else {
				map = SGVivaAdapterProxy.castBiddingInfo(isWinner, bidInfoWithChannel);
			}
			SGVivaLog.i("SGVivaNIAdapter#notifyBiddingResult: map = " + map);
			if (isWinner) {
				nativeUnified.sendWinNotificationWithInfo(map);
			} else {
				nativeUnified.sendLossNotificationWithInfo(map);
			}
		} catch (Exception e) {
			// Errors while building or sending the notice are only logged.
			SGVivaLog.e("SGVivaNIAdapter#notifyBiddingResult: error = " + e.getMessage());
		}
	}
}

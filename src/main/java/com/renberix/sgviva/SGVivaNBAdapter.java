/*
 * Loads one native ad through the SDK's unified native loader and turns it into a banner view.
 * loadAd reads optional size values, builds a request and starts the load in one of three bidding
 * modes. The load listener keeps the first returned item, and a BannerViewManager renders it and
 * forwards click, show and close events. Load success is reported only once rendering yields a
 * view, so nativeData and bannerView together mark a ready banner. nativeUnified is kept after
 * loading so that notifyBiddingResult can send win or loss notices through it.
 */
package com.renberix.sgviva;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.natives.SGVivNativeData;
import com.vivasg.sdk.natives.SGVivNativeRequest;
import com.vivasg.sdk.natives.SGVivNativeUnified;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.widget.BannerViewInteractionListener;
import com.renberix.sdk.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

public class SGVivaNBAdapter extends TBVivaCustomBannerAdapter {

	/**
	 * Banner size passed unchanged to BannerViewManager. Both stay 0 unless loadAd finds a
	 * non-zero Integer for them in serviceData.
	 */
	private int width, height;
	private SGVivNativeData nativeData;
	private View bannerView;
	private SGVivNativeUnified nativeUnified;

	@Override
	public void loadAd(Context context, Map<String, Object> serviceData, final Map<String, Object> localExtras) {
		try {
			// localExtras must be non-null. Otherwise the NullPointerException is caught by the
			// outer catch and reported as a load failure.
			final String placementId = (String) localExtras.get("placementId");
			SGVivaLog.i("SGVivaNBAdapter#loadAd: codeId = " + placementId);
			if (context == null) {
				callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null."));
				return;
			}

			try {
				if (serviceData != null) {
					Object width = serviceData.get("ad_key_width");
					// Only a non-zero Integer replaces the field: 320 becomes parseInt("320") =
					// 320, while 0 or a missing key keeps the earlier value. A non-Integer value
					// throws ClassCastException, which the inner catch swallows, skipping any size
					// not yet read.
					if (width != null && ((Integer) width).intValue() != 0)
						this.width = TBVivaBidUtil.parseInt(String.valueOf(width));
					Object height = serviceData.get("ad_key_height");
					if (height != null && ((Integer) height).intValue() != 0)
						this.height = TBVivaBidUtil.parseInt(String.valueOf(height));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> extOptions = AdExtrasBuilder.build("SGVivaNBAdapter#", this);

			SGVivNativeRequest vivNativeRequest = new SGVivNativeRequest(placementId, getUserId(), serviceData);
			vivNativeRequest.setExtOptions(extOptions);

			nativeUnified = new SGVivNativeUnified(vivNativeRequest);
			// The listener captures placementId, context and localExtras, which is why they are
			// final or effectively final.
			nativeUnified.setNativeAdLoadListener(new SGVivNativeUnified.SGVivaNativeAdLoadListener() {
				@Override
				public void onAdLoad(List<SGVivNativeData> list, String loadedPlacementId) {
					SGVivaLog.i("SGVivaNBAdapter#onAdLoad: placementId = " + loadedPlacementId);
					// An empty or null result ends the load as a failure, and nothing is rendered.
					if (list == null || list.isEmpty()) {
						callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is unavailable. " + placementId));
						return;
					}

					// Only the first item is used; any further items in the list are ignored.
					nativeData = list.get(0);
					NativeAdHolder nativeAdHolder = new NativeAdHolder(nativeData, getChannelId());
					BannerViewInteractionListener viewInteractionListener = new BannerViewInteractionListener() {
						@Override
						public void onAdClick() {
							callBannerAdClick();
						}

						@Override
						public void onAdClose() {
							// Detach the banner view from its parent before reporting the close
							if (bannerView != null) {
								// The view is removed only when its parent is a ViewGroup. An
								// exception from removeView is logged, and the close is still
								// reported.
								ViewParent parent = bannerView.getParent();
								if (parent != null) {
									try {
										if (parent instanceof ViewGroup) {
											((ViewGroup) parent).removeView(bannerView);
										}
									} catch (Exception e) {
										SGVivaLog.i("SGVivaNBAdapter#removeBannerSelf: error = " + e.getMessage());
									}
								}
							}
							callBannerAdClosed();
						}

						@Override
						public void onAdShow() {
							callBannerAdShow();
						}

						@Override
						public void onAdRenderSuccess(View view) {
							// A render that succeeds without a view counts as a load failure, so
							// bannerView is never set to null here.
							if (view == null) {
								callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null. " + placementId));
								return;
							}

							bannerView = view;
							// In bidding type 1 the price is reported before load success. When
							// getEcpm returns null or an empty string, the bid is BidPrice("0").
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
						public void onAdShowError(TBVivaAdapterError adapterError) {
							callBannerAdShowError(adapterError);
						}

						@Override
						public void onAdRenderError(TBVivaAdapterError adapterError) {
							callLoadFail(adapterError);
						}
					};

					// Rendering drives the listener above. The load counts as successful only from
					// onAdRenderSuccess, not from onAdLoad.
					new BannerViewManager(context, width, height, nativeAdHolder, localExtras, viewInteractionListener).render();
				}

				@Override
				public void onAdError(SGVivaAdError vivaAdError, String placementId) {
					SGVivaLog.i("SGVivaNBAdapter#onAdError: error = " + vivaAdError.toString());
					callLoadFail(new TBVivaAdapterError(vivaAdError.getErrorCode(), vivaAdError.getMessage()));
				}
			});
			int biddingType = getBiddingType();
			// Type 0 loads from the string given by getHbResponseStr. Type 1 first applies the
			// optional bidFloor and a CNY currency. Any other value loads without either.
			if (biddingType == 0) {
				String hbResponseStr = getHbResponseStr();
				nativeUnified.loadAd(hbResponseStr);
			} else if (biddingType == 1) {
				try {
					Object bidFloor = localExtras.get("bidFloor");
					if (bidFloor != null) {
						// bidFloor must be an Integer. Any other type throws here and is
						// swallowed, so the load proceeds without a floor.
						nativeUnified.setBidFloor((Integer) bidFloor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				nativeUnified.setCurrency("CNY");
				nativeUnified.loadAd(1);
			} else {
				nativeUnified.loadAd(1);
			}
		} catch (Throwable e) {
			// Any Throwable from the steps above becomes a single load failure carrying its
			// message.
			callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch sig loadAd error " + e.getMessage()));
		}
	}

	@Override
	public Object getChannelObject() {
		return nativeData;
	}

	@Override
	public View getBannerView() {
		return bannerView;
	}

	@Override
	public void destroyAd() {
		// Releases the native item and drops the banner reference, after which isReady returns
		// false. The view is not removed from its parent here.
		if (nativeData != null) {
			nativeData.destroy();
			nativeData = null;
		}
		if (bannerView != null) {
			bannerView = null;
		}
	}

	@Override
	public boolean isReady() {
		// Ready needs both the loaded item and a rendered view, so a load whose rendering failed
		// is never ready.
		return nativeData != null && bannerView != null;
	}

	@Override
	public void notifyBiddingResult(boolean isWinner, String price, Map<String, Object> extra) {
		SGVivaLog.i("SGVivaNBAdapter#notifyBiddingResult: isWin = " + isWinner + ", price = " + price + ", referBidInfo = " + extra);
		// Without a loader there is nothing to notify, so results that arrive before any load are
		// dropped.
		if (nativeUnified == null) {
			return;
		}
		try {
			Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWinner, extra);

			int channelId = getChannelId();
			SGVivaLog.i("SGVivaNBAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
			Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(channelId, isWinner, extra, bidInfoToOut);
			SGVivaLog.i("SGVivaNBAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
			Map<String, Object> map;
			// Channel-specific bid info takes precedence; the generic bidInfoToOut is used only
			// when getBidInfoWithChannel returns null.
			if (bidInfoWithChannel == null) {
				map = SGVivaAdapterProxy.castBiddingInfo(isWinner, bidInfoToOut);
			} else {
				map = SGVivaAdapterProxy.castBiddingInfo(isWinner, bidInfoWithChannel);
			}
			SGVivaLog.i("SGVivaNBAdapter#notifyBiddingResult: map = " + map);
			if (isWinner) {
				nativeUnified.sendWinNotificationWithInfo(map);
			} else {
				nativeUnified.sendLossNotificationWithInfo(map);
			}
		} catch (Exception e) {
			// Failures while building or sending the notice are logged and never reach the caller.
			SGVivaLog.e("SGVivaNBAdapter#notifyBiddingResult: error = " + e.getMessage());
		}
	}
}

/*
 * Wraps one express interstitial ad from the vkyb SDK and forwards its lifecycle to a custom
 * interstitial adapter. load builds a slot sized from the server's ratio, requests one ad, keeps
 * the first result in ttAd, hooks interaction callbacks and renders it. Render success sets
 * rendered and reports load success, while SDK errors, empty results and render failures report
 * load failure. With bidding type 1, load also reports a bid price, and show pushes the eCpm from
 * extras back to the ad before display. isReady needs both a stored ad and a finished render.
 */
package com.renberix.vivatt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;
import com.vkyb.kv.kvnepo.TTAppDownloadListener;
import com.vkyb.kv.kvnepo.TTNtExpressObject;
import com.vkyb.kv.kvnepo.TTVfNative;
import com.vkyb.kv.kvnepo.VfSlot;

import java.util.List;
import java.util.Map;

public final class TTInterstitialAd extends BaseInterstitialAd {
    /**
     * Receives every load, show, click, close and error callback; it must be non-null before load
     * or show, since both read its bidding type.
     */
    TBVivaCustomInterstitialAdapter adapter;

    public TTInterstitialAd(TBVivaCustomInterstitialAdapter customInterstitialAdapter) {
        this.adapter = customInterstitialAdapter;
    }

    @Override
    public Object getAd() {
        // Null until a load has delivered at least one ad.
        return ttAd;
    }

    @Override
    public void win(double ecpm) {
        // Win and loss notices are dropped when no ad has loaded yet.
        if (ttAd != null) {
            ttAd.win(ecpm);
        }
    }

    @Override
    public void loss(double ecpm, String lossReason, String adn) {
        if (ttAd != null) {
            ttAd.loss(ecpm, lossReason, adn);
        }
    }


    @Override
    public void load(final String codeId, Map<String, Object> serverExtra) {
        try {
            // Default accepted size is 300x300; a "ratio" entry such as "16:9" rescales one side
            // from it.
            int expressViewWidth = 300;
            int expressViewHeight = 300;
            try {
                String ratio = (String) serverExtra.get("ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    String[] split = ratio.split(":");
                    // Integer arithmetic: "16:9" gives width 300 / 9 * 16 = 33 * 16 = 528 with
                    // height 300, "9:16" gives height 528 with width 300, and "1:1" keeps 300x300.
                    if (TBVivaBidUtil.parseInt(split[0]) > TBVivaBidUtil.parseInt(split[1])) {
                        //说明horizontal
                        expressViewWidth = expressViewHeight / TBVivaBidUtil.parseInt(split[1]) * TBVivaBidUtil.parseInt(split[0]);
                    } else {
                        expressViewHeight = expressViewWidth / TBVivaBidUtil.parseInt(split[0]) * TBVivaBidUtil.parseInt(split[1]);
                    }
                }
            } catch (Exception e) {
                // Reached by a null map, a non-String ratio, a value without a colon or a zero
                // part such as "0:5" dividing by zero; the size stays 300x300 and loading goes on.
                e.printStackTrace();
            }

            SGVivaLog.i(getClass().getSimpleName() + " loadAd width: " + expressViewWidth + " height:" + expressViewHeight);

            // Asks for exactly one ad, with deep links allowed, at the computed size.
            VfSlot vfSlot = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();

            VivattAdapterProxy.getTTVfNative().loadNtExpressVn(vfSlot, new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String msg) {
                    // The adapter error's reason is derived from the SDK message through
                    // VivattAdapterProxy.getReason.
                    TBVivaAdapterError adFailError = new TBVivaAdapterError(code, VivattAdapterProxy.getReason(msg), msg);
                    notifyLoadFail(adFailError);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    // A null or empty result is reported as a load failure instead of leaving ttAd
                    // unset with no callback.
                    if (ads == null || ads.size() == 0) {
                        TBVivaAdapterError adFailError = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size is 0");

                        notifyLoadFail(adFailError);
                        return;
                    }

                    // Only the first ad is kept; it is stored before rendering so win, loss, show
                    // and destroy can reach it while isReady is still false.
                    ttAd = ads.get(0);
                    if (ttAd != null) {
                        ttAd.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                            @Override
                            public void onClicked(View view, int type) {
                                if (adapter != null) {
                                    adapter.callVideoAdClick();
                                }
                            }

                            @Override
                            public void onShow(View view, int type) {
                                if (adapter != null) {
                                    adapter.callVideoAdShow();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                if (adapter != null) {
                                    adapter.callVideoAdClosed();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if (adapter != null) {
                                    // A render failure counts as a load failure, because load
                                    // success is only reported after rendering.
                                    adapter.callLoadFail(new TBVivaAdapterError(code, msg));
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // Set before notifying so isReady already returns true when the
                                // adapter handles load success.
                                rendered = true;
                                if (adapter != null) {
                                    adapter.callLoadSuccess();
                                }
                            }
                        });

                        // interaction type 4: app download
                        if (ttAd.getInteractionType() == 4) {
                            // These bodies are empty; the listener installed in show is the one
                            // that reports download starts.
                            ttAd.setDownloadListener(new TTAppDownloadListener() {
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });

                        }
                        // The bid price below is reported right after render is requested, without
                        // waiting for onRenderSuccess.
                        ttAd.render();
                        if (adapter.getBiddingType() == 1) {
                            Map<String, Object> mediaExtraInfo = ttAd.getMediaExtraInfo();
                            Object ecpm;
                            String price;
                            // The price is read from the ad's media extra info under "price"; a
                            // missing map or entry reports a bid of "0".
                            if (mediaExtraInfo != null && (ecpm = mediaExtraInfo.get("price")) != null) {
                                price = String.valueOf(ecpm);
                            } else {
                                price = "0";
                            }
                            if (adapter != null) {
                                adapter.callLoadBiddingSuccess(new BidPrice(price));
                            }
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Any throwable while building the slot or starting the request becomes a generic
            // adapter load error carrying its message.
            notifyLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "TT catch error load " + e.getMessage()));
        }
    }

    /**
     * Show-time failures use the play-error callback, not the load-failure one.
     */
    private void notifyPlayError(TBVivaAdapterError error) {
        if (adapter != null) {
            adapter.callVideoAdPlayError(error);
        }
    }


    @Override
    public void show(Activity context, Map<String, Object> extras) {
        try {
            if (ttAd != null) {
                // For bidding type 1, extras must hold "eCpm" as a numeric String; a non-String or
                // unparsable value throws and is reported by the catch below as a play error, and
                // the ad is not shown.
                if (adapter.getBiddingType() == 1) {
                    Object price = extras.get("eCpm");
                    if (price != null) {
                        ttAd.setPrice(Double.parseDouble((String) price));
                    }
                }
                ttAd.setDownloadListener(new TTAppDownloadListener() {
                    // Per-show flag so a download is reported as one click-download however many
                    // progress updates arrive.
                    private boolean downloadReported = false;
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!this.downloadReported && adapter != null) {
                            this.downloadReported = true;
                            adapter.callVideoAdClickDownload();
                        }
                    }

                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    public void onInstalled(String fileName, String appName) {
                    }
                });
                // Display comes last, after the price and download listener are set.
                ttAd.showInteractionExpressAd(context);
            } else {
                // Calling show before a successful load gives a play error rather than an
                // exception.
                notifyPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mTTAd is null when show"));
            }
        } catch (Throwable e) {
            notifyPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "TT catch error when show " + e.getMessage()));
        }
    }

    void notifyLoadFail(TBVivaAdapterError error) {
        if (adapter != null) {
            adapter.callLoadFail(error);
        }
    }

    /**
     * Only onRenderSuccess sets this; together with ttAd it gates isReady.
     */
    boolean rendered = false;
    TTNtExpressObject ttAd;


    @Override
    public boolean isReady() {
        if (ttAd != null && rendered) {
            return true;
        }
        return false;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (ttAd != null) {
            // Returns null when nothing has loaded.
            return ttAd.getMediaExtraInfo();
        }
        return null;
    }

    @Override
    public void destroy() {
        // Does nothing when no ad was loaded; ttAd and rendered keep their values afterwards.
        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}

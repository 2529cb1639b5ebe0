/*
 * Holds the state of one native load: the adapter and listener it reports to, the network's
 * unified ad, and the holders made from the results. AdLoadListener is the network's load
 * callback. On success it wraps each returned ad in a NativeAdHolder whose show and click go to
 * the adapter's callNativeAdShow and callNativeAdClick, then hands the whole list and the price to
 * the listener. Errors and empty results go to onNativeAdFailToLoad instead.
 */
package com.renberix.sgviva;

import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.natives.SGVivNativeData;
import com.vivasg.sdk.natives.SGVivNativeUnified;

import java.util.ArrayList;
import java.util.List;

/**
 * One native load: its request and the ads it brought. Each ad's show and click go to the
 * adapter, so the host hears them through its native connector.
 */
public class NativeAdSession {
    final TBVivaCustomNativeAdapter adapter;
    final NativeAdCallbacks.NativeAdListener listener;
    /**
     * Left null by the constructor. onAdLoad reads the price from it and reports "0" while it is
     * still null.
     */
    SGVivNativeUnified unifiedAd;
    /**
     * Filled only by onAdLoad and never cleared. A second successful callback would append to the
     * holders already there and pass the longer list on.
     */
    final List<TBVivaNativeData> nativeDataList = new ArrayList<>();

    public NativeAdSession(TBVivaCustomNativeAdapter adapter, NativeAdCallbacks.NativeAdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    static class AdLoadListener implements SGVivNativeUnified.SGVivaNativeAdLoadListener {
        private final NativeAdSession session;

        AdLoadListener(NativeAdSession session) {
            this.session = session;
        }

        @Override
        public void onAdLoad(List<SGVivNativeData> list, String placementId) {
            SGVivaLog.i("NativeAdSession#onAdLoad: placementId = " + placementId + ", count = " + (list == null ? 0 : list.size()));
            // A null or empty result counts as a load failure with the adapter load code, and the
            // placement id is appended to the message.
            if (list == null || list.isEmpty()) {
                session.listener.onNativeAdFailToLoad(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or empty " + placementId));
                return;
            }
            for (SGVivNativeData data : list) {
                final NativeAdHolder holder = new NativeAdHolder(data, session.adapter.getChannelId());
                // The holder itself goes to the adapter, so the host can tell which of several
                // loaded ads was shown or clicked.
                holder.setInteractionListener(new TBVivaNativeData.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        session.adapter.callNativeAdShow(holder);
                    }

                    @Override
                    public void onAdClick() {
                        session.adapter.callNativeAdClick(holder);
                    }
                });
                session.nativeDataList.add(holder);
            }
            // Example: a null or empty ecpm is reported as "0", while "35" is reported as "35".
            String ecpm = session.unifiedAd == null ? null : session.unifiedAd.getEcpm();
            session.listener.onNativeAdLoadSuccess(session.nativeDataList, TextUtils.isEmpty(ecpm) ? "0" : ecpm);
        }

        @Override
        public void onAdError(SGVivaAdError error, String placementId) {
            SGVivaLog.i("NativeAdSession#onAdError: placementId = " + placementId + ", error = " + error);
            // The network's error code and message are passed through unchanged.
            session.listener.onNativeAdFailToLoad(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
        }
    }
}

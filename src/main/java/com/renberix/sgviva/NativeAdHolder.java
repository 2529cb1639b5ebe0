/*
 * Wraps one SGViva native ad as a TBVivaNativeData. The text and image getters read straight from
 * the network object. bindViews registers the container and click views with the network and
 * forwards its exposure and click events to this holder's interaction listener. Download progress
 * is passed through in the same way, and destroy releases the network ad.
 */
package com.renberix.sgviva;

import android.view.View;
import android.view.ViewGroup;

import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivasg.sdk.natives.SGVivNativeData;

import java.util.List;

/**
 * One SGViva native ad as the mediation layer sees it: the views bound to it report its exposure
 * and clicks to the interaction listener.
 */
public class NativeAdHolder extends TBVivaNativeData {
    private final SGVivNativeData nativeData;
    /**
     * Fixed at creation; NativeAdSession passes the channel id of the adapter that loaded the ad.
     */
    private final int channelId;

    public NativeAdHolder(SGVivNativeData nativeData, int channelId) {
        this.nativeData = nativeData;
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getTitle() {
        return nativeData.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return nativeData.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeData.getImgUrl();
    }

    @Override
    public String getCallToAction() {
        return nativeData.getCTAText();
    }

    @Override
    public void bindViews(ViewGroup container, List<View> clickViews) {
        // interactionListener is read when each event fires, not when binding. A listener set
        // after bindViews therefore still gets events, and with none set the events are dropped.
        nativeData.bindViews(container, clickViews, new SGVivNativeData.NativeAdInteractionListener() {
            @Override
            public void onAdExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    /**
     * The SGViva ad's download progress (an app-download ad's, after a click) reaches the listener.
     */
    @Override
    public void setDownloadListener(final AppDownloadListener listener) {
        // The given listener is captured by the network callback, and each progress and finish
        // event is forwarded with its arguments unchanged.
        nativeData.setDownloadListener(new SGVivNativeData.NativeAdDownloadListener() {
            @Override
            public void onDownloadActive(long progress, long totalSize, String fileName, String appName) {
                listener.onDownloadActive(progress, totalSize, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalSize, String fileName, String appName) {
                listener.onDownloadFinished(totalSize, fileName, appName);
            }
        });
    }

    @Override
    public void destroy() {
        nativeData.destroy();
    }
}

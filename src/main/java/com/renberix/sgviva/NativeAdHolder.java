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
     * The SGViva ads served here open pages and report no downloads, so the listener is not kept.
     */
    @Override
    public void setDownloadListener(AppDownloadListener listener) {
    }

    @Override
    public void destroy() {
        nativeData.destroy();
    }
}

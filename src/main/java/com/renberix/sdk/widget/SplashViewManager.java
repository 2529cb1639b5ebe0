/*
 * Places a native ad view of fixed width and height into a host container. The view comes from
 * AdViews.build with a "Skip" action that removes that same view from the container and then
 * reports onAdClose. A null container is reported through onAdShowError and nothing is added.
 */
package com.renberix.sdk.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.Map;

/**
 * Shows a native ad as a splash of the given size in the host's container; its skip control
 * takes it out of the container and closes it.
 */
public class SplashViewManager {
    private final int width;
    private final int height;
    private final TBVivaNativeData ad;
    private final ViewInteractionListener listener;

    public SplashViewManager(int width, int height, TBVivaNativeData ad, Map<String, Object> extras, ViewInteractionListener listener) {
        this.width = width;
        this.height = height;
        this.ad = ad;
        this.listener = listener;
    }

    public void show(final ViewGroup container) {
        if (container == null) {
            listener.onAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "no container to show the splash in"));
            return;
        }
        // The one-element array lets the skip lambda reach the view that build returns, because a
        // local variable can't be read inside the lambda that helps create its value.
        final LinearLayout[] view = new LinearLayout[1];
        view[0] = AdViews.build(container.getContext(), ad, listener, "Skip", () -> {
            container.removeView(view[0]);
            listener.onAdClose();
        });
        // width and height go straight into the layout params, so they may be pixel sizes or the
        // MATCH_PARENT and WRAP_CONTENT constants.
        container.addView(view[0], new ViewGroup.LayoutParams(width, height));
    }
}

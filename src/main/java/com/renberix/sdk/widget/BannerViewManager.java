/*
 * Renders a native ad as a banner row. render builds the row with AdViews, using a "×" control
 * wired to the listener's onAdClose, and then sets the given size. The finished view goes to
 * onAdRenderSuccess. Any RuntimeException becomes onAdRenderError with the code of
 * ERROR_AD_ADAPTER_LOAD. The extras argument is not kept.
 */
package com.renberix.sdk.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.Map;

/**
 * Renders a native ad as a banner of the given size in pixels (0: as wide as its parent, as high
 * as its content); its close control takes it off the screen.
 */
public class BannerViewManager {
    private final Context context;
    private final int width;
    private final int height;
    private final TBVivaNativeData ad;
    private final BannerViewInteractionListener listener;

    public BannerViewManager(Context context, int width, int height, TBVivaNativeData ad, Map<String, Object> extras, BannerViewInteractionListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.ad = ad;
        this.listener = listener;
    }

    public void render() {
        try {
            // The close control only calls onAdClose; removing the view is left to the listener.
            LinearLayout view = AdViews.build(context, ad, listener, "×", listener::onAdClose);
            // A size of 0 or less falls back to MATCH_PARENT for width and WRAP_CONTENT for
            // height; width 320 and height 0 give a row 320 pixels wide that is as high as its
            // content.
            view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.onAdRenderSuccess(view);
        } catch (RuntimeException e) {
            // A RuntimeException thrown by onAdRenderSuccess itself also lands here, so the
            // listener can hear success and then an error for the same render.
            listener.onAdRenderError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "render banner: " + e.getMessage()));
        }
    }
}

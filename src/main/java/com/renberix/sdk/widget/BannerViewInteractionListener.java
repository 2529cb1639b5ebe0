/*
 * Adds to ViewInteractionListener the two outcomes of BannerViewManager.render: the built view on
 * success, or an adapter error.
 */
package com.renberix.sdk.widget;

import android.view.View;

import com.renberix.sdk.base.TBVivaAdapterError;

/**
 * A banner is rendered before it is shown, so its listener also hears how the rendering went.
 */
public interface BannerViewInteractionListener extends ViewInteractionListener {
    void onAdRenderSuccess(View view);

    void onAdRenderError(TBVivaAdapterError error);
}

/*
 * Shows a native ad full screen inside a Dialog on the given activity. show builds the ad view
 * with AdViews.build and passes it a "Close" action that only dismisses the dialog. The dialog's
 * dismiss listener then reports onAdClose. A missing or finishing activity is reported through
 * onAdShowError before any dialog is created.
 */
package com.renberix.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.Map;

/**
 * Shows a native ad full screen in a dialog over the activity; its close control, or dismissing
 * the dialog, closes the ad once.
 */
public class InterstitialViewManager {
    private final Activity activity;
    private final TBVivaNativeData ad;
    private final ViewInteractionListener listener;

    public InterstitialViewManager(Activity activity, TBVivaNativeData ad, Map<String, Object> extras, ViewInteractionListener listener) {
        this.activity = activity;
        this.ad = ad;
        this.listener = listener;
    }

    public void show() {
        // A finishing activity can't host a new window, so the error is reported and show returns
        // without building a view.
        if (activity == null || activity.isFinishing()) {
            listener.onAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "no activity to show the interstitial in"));
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view spans the full width and is only as tall as its content.
        dialog.setContentView(AdViews.build(activity, ad, listener, "Close", dialog::dismiss),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The close is reported from the dismiss listener rather than from the Close action. Any
        // dismissal, including one from the back key, therefore reaches onAdClose.
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }
}

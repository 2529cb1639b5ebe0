/*
 * Builds the plain view of a native ad that the view managers show. The view is one horizontal
 * row: icon, a title and description column, call to action, and one control. The ad's interaction
 * listener is set to forward show and click events to the caller's listener, and then the ad is
 * bound to the row. Only the control runs onControl.
 */
package com.renberix.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.egrows.sdk.sdk.common.utils.ImageManager;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.Arrays;

/**
 * Builds the plain view of a native ad that the view managers show: icon, title, description,
 * call to action and one control (close or skip). The ad is bound to the view, so its exposure
 * and clicks reach the listener; the control only runs onControl.
 */
final class AdViews {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AdViews() {
    }

    static LinearLayout build(Context context, TBVivaNativeData ad, final ViewInteractionListener listener, String controlText, final Runnable onControl) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding and sizes here are raw pixels, not density-scaled.
        root.setPadding(16, 16, 16, 16);

        ImageView icon = new ImageView(context);
        icon.setBackgroundColor(Color.LTGRAY);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon URL is used, or the image URL when the icon URL is null; an empty icon URL is
        // still used.
        ImageManager.with(context).load(ad.getIconUrl() != null ? ad.getIconUrl() : ad.getImageUrl()).into(icon);
        // 96 by 96 pixels.
        root.addView(icon, new LinearLayout.LayoutParams(96, 96));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(16, 0, 16, 0);
        TextView title = text(context, ad.getTitle(), Color.BLACK);
        TextView description = text(context, ad.getDescription(), Color.DKGRAY);
        texts.addView(title);
        texts.addView(description);
        // Width 0 with weight 1 lets the text column take the space left by the icon, the call to
        // action and the control.
        root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView cta = text(context, ad.getCallToAction(), Color.WHITE);
        cta.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        cta.setPadding(16, 8, 16, 8);
        root.addView(cta);

        TextView control = text(context, controlText, Color.DKGRAY);
        control.setPadding(16, 8, 8, 8);
        // onControl must be non-null and runs on every tap. The control is not in the click list
        // bound below, so a tap on it never counts as an ad click.
        control.setOnClickListener(v -> onControl.run());
        root.addView(control);

        // Replaces any listener the ad had; listener must be non-null by the time the ad reports.
        ad.setInteractionListener(new TBVivaNativeData.AdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }
        });
        // The whole row is the container. The icon, title, description and call to action are the
        // views that open the ad when clicked.
        ad.bindViews(root, Arrays.<View>asList(icon, title, description, cta));
        return root;
    }

    private static TextView text(Context context, String value, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        return view;
    }
}

// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.natives;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One native ad. The app shows its texts in its own views and registers them with bindViews: the
 * ad counts one exposure when the container is on screen, and a click on any click view.
 */
public class SGVivNativeData {
    private final String placementId;
    private final int index;
    private boolean exposed;

    public interface NativeADMediaListener {
    }

    public interface NativeAdInteractionListener {
        void onAdExposed();

        void onAdClicked();
    }

    SGVivNativeData(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    public String getTitle() {
        return "SGViva ad " + index + " of " + placementId;
    }

    public String getDesc() {
        return "Native ad served for placement " + placementId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public String getCTAText() {
        return "Open";
    }

    public void bindViews(final ViewGroup container, List<View> clickViews, final NativeAdInteractionListener listener) {
        Log.i("SGVivaSDK", "bindViews " + getTitle() + " clickViews=" + clickViews.size());
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        if (container.isAttachedToWindow()) {
            container.post(() -> expose(listener));
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose(NativeAdInteractionListener listener) {
        if (!exposed) {
            exposed = true;
            listener.onAdExposed();
        }
    }

    public void destroy() {
        Log.i("SGVivaSDK", "destroy " + getTitle());
    }
}

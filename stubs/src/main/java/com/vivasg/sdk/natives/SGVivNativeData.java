// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk.natives;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One native ad. The app shows its texts in its own views and registers them with bindViews: the
 * ad counts one exposure when the container is on screen, and a click on any click view. The ads
 * of a placement id that ends in "-app" are app-download ads: a click also downloads the app.
 */
public class SGVivNativeData {
    static final String APP_AD_SUFFIX = "-app";
    static final long APP_BYTES = 3 * 1024 * 1024;

    private final String placementId;
    private final int index;
    private boolean exposed;
    private NativeAdDownloadListener downloadListener;

    public interface NativeADMediaListener {
    }

    public interface NativeAdInteractionListener {
        void onAdExposed();

        void onAdClicked();
    }

    /**
     * Hears the download of an app-download ad's app.
     */
    public interface NativeAdDownloadListener {
        void onDownloadActive(long progress, long totalSize, String fileName, String appName);

        void onDownloadFinished(long totalSize, String fileName, String appName);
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
        return isAppAd() ? "Install" : "Open";
    }

    private boolean isAppAd() {
        return placementId.endsWith(APP_AD_SUFFIX);
    }

    public void setDownloadListener(NativeAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void bindViews(final ViewGroup container, List<View> clickViews, final NativeAdInteractionListener listener) {
        Log.i("SGVivaSDK", "bindViews " + getTitle() + " clickViews=" + clickViews.size());
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked();
                downloadIfAppAd(v);
            });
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

    /**
     * A pretend download of the app, reported on the main looper in thirds (active twice, then
     * finished).
     */
    private void downloadIfAppAd(View clicked) {
        if (!isAppAd()) {
            return;
        }
        final String fileName = placementId + "-" + index + ".apk";
        final String appName = getTitle();
        Log.i("SGVivaSDK", "download " + fileName);
        for (int part = 1; part <= 3; part++) {
            final long bytes = APP_BYTES * part / 3;
            clicked.post(() -> {
                if (downloadListener == null) {
                    return;
                }
                if (bytes < APP_BYTES) {
                    downloadListener.onDownloadActive(bytes, APP_BYTES, fileName, appName);
                } else {
                    downloadListener.onDownloadFinished(APP_BYTES, fileName, appName);
                }
            });
        }
    }

    public void destroy() {
        Log.i("SGVivaSDK", "destroy " + getTitle());
    }
}

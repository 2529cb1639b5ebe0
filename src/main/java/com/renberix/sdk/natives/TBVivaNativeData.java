/*
 * Defines one loaded native ad in a form that does not depend on the network. Subclasses supply
 * the title, description, icon, image and call-to-action text that the widgets show. bindViews
 * hands them the views, and they report exposure and clicks through the interactionListener field.
 * The download listener hears the progress of an app download, and destroy releases the ad.
 */
package com.renberix.sdk.natives;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One loaded native ad as the host and the widgets see it, whatever network it came from. The
 * views that show it are handed to bindViews, so that the network counts its exposure and clicks;
 * the interaction listener hears both.
 */
public abstract class TBVivaNativeData {

    /**
     * Null until setInteractionListener is called; each call replaces the previous listener.
     * AdViews sets it before bindViews, so it is in place when the views are bound.
     */
    protected AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClick();
    }

    public interface AppDownloadListener {
        void onIdle();

        /**
         * progress and totalSize are longs, so large files do not overflow.
         */
        void onDownloadActive(long progress, long totalSize, String fileName, String appName);

        void onDownloadPaused(long progress, long totalSize, String fileName, String appName);

        void onDownloadFinished(long totalSize, String fileName, String appName);

        void onInstalled(String fileName, String appName);

        /**
         * Takes totalSize before progress, the reverse of onDownloadActive and onDownloadPaused.
         */
        void onDownloadFailed(long totalSize, long progress, String fileName, String appName);
    }

    public void setInteractionListener(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract String getCallToAction();

    /**
     * Registers the container that shows the ad and the views that open it when clicked.
     */
    public abstract void bindViews(ViewGroup container, List<View> clickViews);

    public abstract void setDownloadListener(AppDownloadListener listener);

    /**
     * Called once the ad is no longer needed.
     */
    public abstract void destroy();
}

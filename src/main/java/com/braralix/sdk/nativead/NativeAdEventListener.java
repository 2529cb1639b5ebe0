/*
 * Callbacks a native ad reports: loading, size changes, playback progress and completion, clicks
 * and exposure.
 */
package com.braralix.sdk.nativead;

/**
 * Интерфейс, описывающий события связанные с нативной рекламой
 */
public interface NativeAdEventListener {

    void onAdLoaded();

    void onSizeChanged(int width, int height);

    void onProgressUpdate(long currentTime, long totalTime);

    void onAdClicked();

    void onAdExposed();

    void onVideoPlay();

    void onVideoComplete();
}

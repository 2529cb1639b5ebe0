package com.braralix.sdk.nativead;

import com.vivasg.sdk.natives.SGVivNativeData;

/**
 * Интерфейс описывающий события связанные с воспроизведением видео
 */
public interface NativeAdMediaListener extends SGVivNativeData.NativeADMediaListener {

    /**
     * Adds readiness and progress callbacks to the inherited media events.
     */
    void onMediaReady();

    void onMediaProgress(long currentTime, long totalTime);
}

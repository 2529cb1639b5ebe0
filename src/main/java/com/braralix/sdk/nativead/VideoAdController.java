package com.braralix.sdk.nativead;

/**
 * Controls the video of a native ad view; NativeAdBaseView returns none unless a subclass has one.
 */
public interface VideoAdController {
}

package com.renberix.sdk.custom;

/**
 * Type of the listener that a host may hand to a native adapter with
 * setLoadNativeAdResponseLoadListener; the adapters call nothing on it.
 */
public interface NativeAdResponseLoadListener {
}

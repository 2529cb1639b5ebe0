package com.braralix.sdk.nativead;

/**
 * Стиль отображения нативной рекламы
 */
public enum NativeAdStyle {

    /**
     * Ordinals 0, 1, 2 equal the STYLE_ constants in NativeAdBaseView, so keep this order.
     */
    PREVIEW,

    DETAIL_PAGE,

    DETAIL_PAGE_END
}

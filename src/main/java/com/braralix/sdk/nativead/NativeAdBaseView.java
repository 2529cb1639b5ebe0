/*
 * Base view for native ad renderings whose touch, playback and video-controller hooks default to
 * doing nothing: no touch interception, not playable, empty pause and resume, and a null
 * controller.
 */
package com.braralix.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NativeAdBaseView extends RelativeLayout {

    /**
     * These values equal the ordinal positions of PREVIEW, DETAIL_PAGE and DETAIL_PAGE_END in
     * NativeAdStyle.
     */
    public static final int STYLE_PREVIEW = 0;
    public static final int STYLE_DETAIL_PAGE = 1;
    public static final int STYLE_DETAIL_PAGE_END = 2;

    protected NativeAdStyle style;

    public NativeAdBaseView(Context context) {
        super(context);
    }

    public NativeAdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    boolean onInterceptTouch(MotionEvent motionEvent) {
        return false;
    }

    public boolean isPlayable() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public VideoAdController getSGVivaVideoAdController() {
        return null;
    }

}

/*
 * Draws the image normally, or, once setCircle(true) is called, clipped to a circle inside a saved
 * canvas state that is restored after drawing.
 */
package com.braralix.sdk.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An ImageView that, with setCircle(true), draws its image clipped to the largest centred circle.
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private boolean circle;

    public CircleImageView(Context context) {
        super(context);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            clip.reset();
            // The radius is half the shorter side, so a 100x60 view gets centre (50, 30) and
            // radius 30, cutting the image's left and right edges.
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

/*
 * Drawable that fills its bounds with one anti-aliased colour as a rounded rectangle whose x and y
 * corner radii both equal the given value.
 */
package com.lorlavel.contactsapp.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RoundedRectDrawable extends Drawable {
    private final int cornerRadius;
    private final Paint paint;

    public RoundedRectDrawable(
        int color,
        int cornerRadius
    ) {
        this.cornerRadius = cornerRadius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are read on every draw, so the shape follows whatever size the host sets.
        RectF rectF = new RectF(getBounds());
        canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, paint);
    }

    /**
     * Alpha and colour filter requests are ignored, so the paint colour is always drawn as given.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

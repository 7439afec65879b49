package com.solrivex.deershield.widget.draw;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tab indicator: a line with round ends across its bounds, as thick as the bounds are high
 * (3dp when the tab layout asks its height), in the colour the tab layout tints it with.
 */
public final class StrokeLineDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeLineDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2E6BFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.height();
        paint.setStrokeWidth(width);
        float y = bounds.exactCenterY();
        canvas.drawLine(bounds.left + width / 2, y, bounds.right - width / 2, y, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(3 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (tint != null) {
            paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.solrivex.deershield.widget.draw;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A tab indicator: a line with round ends filling the bounds the tab layout gives it, in the
 * colour the tab layout tints it with.
 */
public final class StrokeLineDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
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

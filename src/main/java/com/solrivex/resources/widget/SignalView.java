package com.solrivex.resources.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Signal strength as four rising bars, from a ping time in ms: the shorter the ping, the more bars
 * are filled; 0 or less (no probe result, or a failed one) leaves them all empty.
 */
public class SignalView extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int signal;

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSignal(int pingMillis) {
        this.signal = pingMillis <= 0 ? 0 : pingMillis <= 100 ? 4 : pingMillis <= 300 ? 3 : pingMillis <= 600 ? 2 : 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            paint.setColor(i < signal ? Color.rgb(0x2E, 0xB8, 0x5C) : Color.rgb(0xC8, 0xC8, 0xC8));
            float left = i * barWidth * 2;
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}

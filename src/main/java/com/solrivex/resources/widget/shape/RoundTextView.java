/*
 * TextView with a ShapeDelegate background that can round its corners, react to press and disabled
 * states, and switch its text color while pressed. Layout refreshes the background on each pass,
 * refreshBackground lets callers force it, and measuring can make the view square.
 */
package com.solrivex.resources.widget.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

// 圆角 TextView
public class RoundTextView extends AppCompatTextView {
    private final ShapeDelegate delegate;

    // 构造
    public RoundTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    // 构造
    public RoundTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = new ShapeDelegate(this, context, attributeSet);
    }

    // 默认参数构造，mask 标记哪些参数取默认值
    public RoundTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    // 更新背景
    public final void refreshBackground() {
        // Rebuilds the background and the pressed text colors from the delegate's current values
        // without waiting for a layout.
        this.delegate.updateBackground();
    }


    public final ShapeDelegate getDelegate() {
        return this.delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text color handling lives in the delegate, so each of these branches also reapplies the
        // pressed text color when one is set.
        if (this.delegate.isRadiusHalfHeight()) {
            this.delegate.setCornerRadius(getHeight() / 2);
        }
        else {
            this.delegate.updateBackground();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.delegate.isWidthHeightEqual() || getWidth() <= 0 || getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The larger side wins: a 200 by 48 label is measured as 200 by 200.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(RangesKt.coerceAtLeast(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }


}

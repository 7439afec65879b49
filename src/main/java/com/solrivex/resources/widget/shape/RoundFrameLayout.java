/*
 * FrameLayout with a rounded, stateful background drawn by a ShapeDelegate that reads the XML
 * attributes. Each layout pass refreshes that background, and measuring can square the view to its
 * larger side once it has a size.
 */
package com.solrivex.resources.widget.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * <pre>
 * 圆角 FrameLayout
 *
 * </pre>
 */
public final class RoundFrameLayout extends FrameLayout {
    /**
     * Used only by the layout callbacks here; this class offers no getter for it, so its shape
     * cannot be changed after inflation.
     */
    private final ShapeDelegate delegate;

    public RoundFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = new ShapeDelegate(this, context, attributeSet);
    }

    // 默认参数构造，mask 标记哪些参数取默认值
    public RoundFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // With mask 4, as the two-argument constructor passes, the attributes stay and
        // defStyleAttr becomes 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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
        // Both specs become EXACTLY the larger side, so an 80 by 120 view is measured as 120 by
        // 120.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(RangesKt.coerceAtLeast(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }
}

/*
 * LinearLayout whose background is a rounded shape with press, disabled or ripple states, built by
 * a ShapeDelegate from XML attributes. The background is rebuilt on every layout pass, so a change
 * to the view's enabled state shows after the next layout. Measuring can square the view once it
 * has a size.
 */
package com.solrivex.resources.widget.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * <pre>
 * 圆角 LinearLayout
 * </pre>
 */
public final class RoundLinearLayout extends LinearLayout {
    private final ShapeDelegate delegate;

    public RoundLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = new ShapeDelegate(this, context, attributeSet);
    }

    // 默认参数构造，mask 标记哪些参数取默认值
    public RoundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Gives access to the delegate's setters, each of which rebuilds the background immediately.
     */
    public final ShapeDelegate getDelegate() {
        return this.delegate;
    }

    /**
     * 布局完成时调用
     *
     * @param changed 是否改变
     * @param left    l
     * @param top     t
     * @param right   r
     * @param bottom  b
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With half-height radius on, a 40 pixel tall bar passes 20 to setCornerRadius; otherwise
        // the background is rebuilt with the radii already set.
        if (this.delegate.isRadiusHalfHeight()) {
            this.delegate.setCornerRadius(getHeight() / 2);
        }
        else {
            this.delegate.updateBackground();
        }
    }


    /**
     * 测量规范
     *
     * @param widthMeasureSpec  宽度测量规范
     * @param heightMeasureSpec 高度测量规范
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring needs a size from an earlier pass, because getWidth and getHeight are 0 before
        // the first layout.
        if (!this.delegate.isWidthHeightEqual() || getWidth() <= 0 || getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(RangesKt.coerceAtLeast(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }


}

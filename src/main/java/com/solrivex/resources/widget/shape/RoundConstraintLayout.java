/*
 * ConstraintLayout whose background is a rounded, stateful shape built by ShapeDelegate from the
 * ShapeView XML attributes. The delegate is made in the constructor, and every layout pass
 * rebuilds the background from its current settings, either directly or through a half-height
 * radius. Measuring can force a square of the larger side once a size is known.
 */
package com.solrivex.resources.widget.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * <pre>
 * 圆角 ConstraintLayout
 * </pre>
 */
public class RoundConstraintLayout extends ConstraintLayout {


    // 代理类
    private final ShapeDelegate delegate;

    // 构造函数
    public RoundConstraintLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 sets defStyleAttr to 0 while keeping the given attributes.
        this(context, attributeSet, 0, 4, null);
    }

    // 构造函数
    public RoundConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = new ShapeDelegate(this, context, attributeSet);
    }

    // 默认参数构造，mask 标记哪些参数取默认值
    public RoundConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    /**
     * Lets callers change colors, stroke and radii at runtime; each delegate setter rebuilds the
     * background at once.
     */
    public final ShapeDelegate getDelegate() {
        return this.delegate;
    }


    /**
     * 布局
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
        if (this.delegate.isRadiusHalfHeight()) {
            // Half the current height goes to setCornerRadius, for example 60 for a height of 120,
            // and that call also rebuilds the background.
            this.delegate.setCornerRadius(getHeight() / 2);
        }
        else {
            this.delegate.updateBackground();
        }
    }


    /**
     * 测量
     *
     * @param widthMeasureSpec  宽度测量规范
     * @param heightMeasureSpec 高度测量规范
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout, width and height are 0, so the first pass always measures
        // normally; only later passes can be squared.
        if (!this.delegate.isWidthHeightEqual() || getWidth() <= 0 || getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(RangesKt.coerceAtLeast(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }

}

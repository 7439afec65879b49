/*
 * Builds the background for the rounded views from the ShapeView XML attributes and from later
 * setter calls. readAttributes fills the fields once in the constructor. updateBackground then
 * turns them into either a ripple over the normal shape or a state list of normal, pressed and
 * disabled shapes, and recolors pressed text for TextViews. Every setter stores its value and
 * calls updateBackground, and the host views call it or setCornerRadius on each layout. The three
 * GradientDrawables and the radii array are made once and refilled on every rebuild.
 */
package com.solrivex.resources.widget.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.solrivex.resources.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeDelegate {

    private final View view;
    private final Context context;

    // 普通背景
    private final GradientDrawable normalDrawable;
    //点击背景
    private final GradientDrawable pressedDrawable;
    //失活
    private final GradientDrawable disabledDrawable;

    /**
     * Eight values, an x and a y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as GradientDrawable.setCornerRadii takes them; reused by every applyDrawable
     * call.
     */
    private final float[] cornerRadii;

    /**
     * Color fields use Color.TRANSPARENT to mean not set, and that decides the fallbacks in
     * updateBackground, so transparent is read as unset rather than as a color.
     */
    private int backgroundColor;
    private int pressColor;
    private int disabledColor;
    private int cornerRadius;
    private int cornerRadiusTopLeft;
    private int cornerRadiusTopRight;
    private int cornerRadiusBottomLeft;
    private int cornerRadiusBottomRight;
    private int strokeWidth;
    private int strokeColor;
    private int strokePressColor;
    private int strokeDisabledColor;
    private int textPressColor;
    private boolean radiusHalfHeight;
    private boolean widthHeightEqual;
    private boolean rippleEnabled;


    public ShapeDelegate(View view, Context context, AttributeSet attributeSet) {
        super();
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");

        this.view = view;
        this.context = context;

        this.normalDrawable = new GradientDrawable();
        this.pressedDrawable = new GradientDrawable();
        this.disabledDrawable = new GradientDrawable();
        this.cornerRadii = new float[8];
        readAttributes(context, attributeSet);
    }


    /**
     * States are matched top to bottom and the first hit wins, so pressed, focused and activated
     * all give the pressed color, and the empty set at the end catches everything else.
     */
    private ColorStateList createColorStateList(int normal, int pressed) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int[] colors = new int[]{pressed, pressed, pressed, normal};
        return new ColorStateList(states, colors);
    }

    // 获取自定义xml中的参数
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);

        this.backgroundColor = ta.getColor(R.styleable.ShapeView_rv_backgroundColor, Color.TRANSPARENT);//普通背景
        this.pressColor = ta.getColor(R.styleable.ShapeView_rv_backgroundPressColor, Color.TRANSPARENT);//点击背景
        this.disabledColor = ta.getColor(R.styleable.ShapeView_rv_backgroundDisColor, Color.TRANSPARENT);//失活背景
        // Dimensions come back already in pixels, while setCornerRadius and setStrokeWidth later
        // convert their arguments from dp.
        this.cornerRadius = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_cornerRadius, 0);
        this.strokeWidth = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_strokeWidth, 0);
        this.strokeColor = ta.getColor(R.styleable.ShapeView_rv_strokeColor, Color.TRANSPARENT);//普通边
        this.strokePressColor = ta.getColor(R.styleable.ShapeView_rv_strokePressColor, Color.TRANSPARENT);//点击边
        this.strokeDisabledColor = ta.getColor(R.styleable.ShapeView_rv_strokeDisableColor, Color.TRANSPARENT);//失活边
        this.textPressColor = ta.getColor(R.styleable.ShapeView_rv_textPressColor, Color.TRANSPARENT);//点击内容
        this.radiusHalfHeight = ta.getBoolean(R.styleable.ShapeView_rv_isRadiusHalfHeight, false);
        this.widthHeightEqual = ta.getBoolean(R.styleable.ShapeView_rv_isWidthHeightEqual, false);
        this.cornerRadiusTopLeft = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_cornerRadius_TL, 0);
        this.cornerRadiusTopRight = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_cornerRadius_TR, 0);
        this.cornerRadiusBottomLeft = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_cornerRadius_BL, 0);
        this.cornerRadiusBottomRight = ta.getDimensionPixelSize(R.styleable.ShapeView_rv_cornerRadius_BR, 0);
        // Ripple is on unless the XML turns it off, so an enabled view gets a ripple, and the
        // pressed and disabled shapes are built only on the other path.
        this.rippleEnabled = ta.getBoolean(R.styleable.ShapeView_rv_isRippleEnable, true);
        ta.recycle();
    }


    private void applyDrawable(GradientDrawable drawable, int fillColor, int strokeColor) {

        // Only the fill and stroke colors vary per call; the radii and stroke width come from the
        // fields, so all three state shapes share one outline.
        drawable.setColor(fillColor);
        // 设置圆角
        if (this.cornerRadiusTopLeft > 0 || this.cornerRadiusTopRight > 0 || this.cornerRadiusBottomRight > 0 || this.cornerRadiusBottomLeft > 0) {
            // Any corner radius above 0 switches to per-corner radii and the uniform cornerRadius
            // is ignored; with only top-left set to 8, the other three corners are square.
            this.cornerRadii[0] = this.cornerRadiusTopLeft;
            this.cornerRadii[1] = this.cornerRadiusTopLeft;
            this.cornerRadii[2] = this.cornerRadiusTopRight;
            this.cornerRadii[3] = this.cornerRadiusTopRight;
            this.cornerRadii[4] = this.cornerRadiusBottomRight;
            this.cornerRadii[5] = this.cornerRadiusBottomRight;
            this.cornerRadii[6] = this.cornerRadiusBottomLeft;
            this.cornerRadii[7] = this.cornerRadiusBottomLeft;
            drawable.setCornerRadii(this.cornerRadii);
        }
        else {
            drawable.setCornerRadius((float) this.cornerRadius);
        }

        // 设置边框
        drawable.setStroke(this.strokeWidth, strokeColor);
    }

    // dp 转换为 px
    protected final int dpToPx(float dp) {
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Adds 0.5 before truncation to round: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) ((resources.getDisplayMetrics().density * dp) + 0.5f);
    }


    public final boolean isRadiusHalfHeight() {
        return this.radiusHalfHeight;
    }


    public final boolean isWidthHeightEqual() {
        return this.widthHeightEqual;
    }


    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    public final void updateBackground() {
        StateListDrawable stateDrawable = new StateListDrawable();
        // 点击效果
        if (this.view.isEnabled() && this.rippleEnabled) {
            // A disabled view always takes the state-list path, so its disabled shape can show
            // even when ripple is on.
            this.applyDrawable(this.normalDrawable, this.backgroundColor, this.strokeColor);
            if (this.pressColor == Color.TRANSPARENT) {
                // The default press color is written back into the field, so after the first
                // rebuild it no longer counts as unset, including on the state-list path.
                this.pressColor = ContextCompat.getColor(this.context, R.color.press);
            }

            ColorStateList colorStateList = createColorStateList(this.backgroundColor, pressColor);
            RippleDrawable drawable = new RippleDrawable(colorStateList, this.normalDrawable, null);
            this.view.setBackground(drawable);
        }
        else {
            // 默认
            applyDrawable(normalDrawable, backgroundColor, strokeColor);
            // 单击
            if (pressColor != Color.TRANSPARENT || strokePressColor != Color.TRANSPARENT) {
                // A missing half falls back to the normal value: with only pressColor set, the
                // pressed shape uses pressColor as fill and the normal stroke color.
                applyDrawable(pressedDrawable, pressColor == Color.TRANSPARENT ? backgroundColor : pressColor, strokePressColor == Color.TRANSPARENT ? strokeColor : strokePressColor);
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            // 失效状态
            if (disabledColor != Color.TRANSPARENT || strokeDisabledColor != Color.TRANSPARENT) {
                applyDrawable(disabledDrawable, disabledColor == Color.TRANSPARENT ? backgroundColor : disabledColor, strokeDisabledColor == Color.TRANSPARENT ? strokeColor : strokeDisabledColor);
                // The minus sign matches when the view is not enabled.
                stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            }
            // 默认 (catch-all, must stay last)
            stateDrawable.addState(new int[]{}, normalDrawable);
            ViewCompat.setBackground(view, stateDrawable);
        }

        //文字变色状态
        if (view instanceof TextView) {
            // The normal text color is read from the current colors each time, and only the
            // pressed color is replaced.
            if (textPressColor != Color.TRANSPARENT) {
                ColorStateList textColors = ((TextView) view).getTextColors();

                int normalTextColor = textColors.getDefaultColor();
                //点击文字颜色改变
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_pressed}, // 正常状态下的颜色
                        new int[]{android.R.attr.state_pressed}   // 按下状态下的颜色
                };
                int[] colors = new int[]{
                        normalTextColor, // 正常状态下的文字颜色
                        textPressColor    // 按下状态下的文字颜色
                };

                ColorStateList cs = new ColorStateList(states, colors);
                ((TextView) view).setTextColor(cs);
            }
        }

    }


    public final void setCornerRadius(int radius) {
        // The argument is taken as dp, so 10 at density 2 stores 20 pixels. It only shows when no
        // per-corner radius is above 0.
        this.cornerRadius = dpToPx((float) radius);
        updateBackground();
    }


    /**
     * Values are stored as given, in pixels, with no dp conversion; note the argument order
     * top-left, top-right, bottom-left, bottom-right.
     */
    public final void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.cornerRadiusTopLeft = topLeftRadius;
        this.cornerRadiusTopRight = topRightRadius;
        this.cornerRadiusBottomLeft = bottomLeftRadius;
        this.cornerRadiusBottomRight = bottomRightRadius;
        updateBackground();
    }

    // 设置边框颜色
    public final void setStrokeColor(int color) {
        // The color is stored as given; unlike the width, it needs no conversion.
        this.strokeColor = color;
        updateBackground();
    }

    // 设置边框宽度
    public final void setStrokeWidth(int width) {
        // Width is converted from dp, so 1 becomes 3 pixels at density 2.75 (2.75 plus 0.5 is
        // 3.25, truncated to 3).
        this.strokeWidth = dpToPx((float) width);
        updateBackground();
    }


}

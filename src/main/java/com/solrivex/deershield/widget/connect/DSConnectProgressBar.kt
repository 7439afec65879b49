/*
 * Draws a spinning ring: a 330-degree arc whose stroke fades from transparent at its tail to the
 * ring color at its head, rotated about the view center. The gradient shader depends on the view
 * size, so it is rebuilt in onLayout, and setProgressBarColor requests a layout so the new color
 * reaches the shader. An infinite animator, started on attach and cancelled on detach, writes the
 * rotation angle and invalidates, and onDraw reads that angle.
 */
package com.solrivex.deershield.widget.connect

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import deershield.vpn.security.applock.R

class DSConnectProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private var color = 0
    private val strokeWidth: Float
    private var angle = 0
    private var animator: Animator? = null

    // Gradient fades from transparent to the ring color around the circle.
    private fun createSweepGradient(): SweepGradient {
        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(color, 0), color, ColorUtils.setAlphaComponent(color, 0)
        )
        // Stops are measured from the rotated start: transparent at 30 degrees, full color at 354
        // degrees (0.9 × 360 + 30), and transparent again at 390; the arc ends at 360 degrees, so
        // its head sits just past full color.
        val arrayOfFloat = floatArrayOf(0f, 0.9f, 1f)
        val sweepGradient = SweepGradient(centerX(), centerY(), colors, arrayOfFloat)
        val matrix = Matrix()
        // Turns the gradient's start to 30 degrees, the start angle used in drawRing, so the fade
        // begins exactly at the arc's tail.
        matrix.setRotate(30f, centerX(), centerY())
        sweepGradient.setLocalMatrix(matrix)
        return sweepGradient
    }

    private fun centerX(): Float {
        return (width.toFloat() / 2.0f)
    }

    private fun centerY(): Float {
        return (height.toFloat() / 2.0f)
    }

    private fun drawRing(canvas: Canvas) {
        canvas.save()
        // Rotating the canvas turns the arc and its shader together, so the gradient stays fixed
        // along the arc while it spins.
        canvas.rotate(angle.toFloat(), centerX(), centerY())
        // The oval is inset by strokeWidth because the paint is twice that wide; half the stroke
        // falls on each side of the path, so its outer edge just reaches the view bounds.
        val left = 0f + strokeWidth
        canvas.drawArc(
            left,
            0f + strokeWidth,
            width.toFloat() - strokeWidth,
            height.toFloat() - strokeWidth,
            30f,
            330f,
            false,
            paint
        )
        canvas.restore()
    }

    private fun startAnimation() {
        animator?.cancel()
        angle = 0
        // 16 full turns (5760 / 360) over 8640 ms average 540 ms per turn, and the modulo below
        // keeps angle within 0..359.
        val animator = ValueAnimator.ofInt(0, 5760)
        animator.duration = 8640L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener { valueAnimator ->
            angle = (valueAnimator.animatedValue as Int) % 360
            invalidate()
        }
        animator.start()
        this.animator = animator
    }

    fun stopAnimation() {
        // Leaves angle at its last value, so the ring stays drawn where it stopped.
        animator?.cancel()
        invalidate()
    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            drawRing(canvas)
        }
    }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        paint.shader = createSweepGradient()
    }

    fun setProgressBarColor(colorId: Int) {
        color = ContextCompat.getColor(getContext(), colorId)
        requestLayout()
    }

    init {
        strokeWidth = context.getResources().getDimension(R.dimen.connect_circle_width)
        color = ContextCompat.getColor(getContext(), R.color.primary)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth * 2.0f
    }
}

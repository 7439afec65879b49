/*
 * Draws two concentric stroked circles that grow outward from the center while fading, like a
 * pulse. Each circle has its own infinite 2000 ms animator producing progress 0..100, which onDraw
 * maps to a radius and an alpha. The second animator is started 1000 ms after the first, so the
 * rings stay half a cycle apart. The detached flag, set in onDetachedFromWindow, stops drawing and
 * keeps a still-pending delayed start from creating a new animator.
 */
package com.solrivex.deershield.widget.draw

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.solrivex.resources.util.DimenUtils

import deershield.vpn.security.applock.R

class DSRippleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var firstAnimator: Animator? = null
    private var firstProgress = 0
    private var secondAnimator: Animator? = null
    private var secondProgress = 0
    private val paint: Paint
    private var detached = false
    private fun createPulseAnimator(): ValueAnimator {
        // Progress runs 0 to 100 once per 2000 ms and repeats; callers add their update listener
        // after the animator has already started.
        val animator = ValueAnimator.ofInt(0x0, 0x64)
        animator.duration = 2000L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        return animator
    }

    // Alpha fades out as the ripple grows.
    private fun calculateAlpha(progress: Int): Int {
        // Starts near 15% of full alpha and drops to zero: progress 0 gives 38, 50 gives 19 (38.25
        // − 19.125 + 0.05), and 100 gives 0.
        return (38.25 - progress * 38.25 / 100 + 0.05).toInt()
    }

    // Radius grows from a sixth to half of the view width.
    private fun calculateRadius(progress: Int): Float {
        // For a 600 px wide view, progress 50 gives (300 − 100) × 50 / 100 + 100 = 200 px; the
        // view height is not used.
        return (width / 2.0f - width / 6.0f) * progress / 100 + width / 6.0f
    }

    private fun restartRipples() {
        if (firstAnimator != null) {
            // Cancelling first keeps a re-attach from leaving an old animator running beside the
            // new one.
            firstAnimator!!.cancel()
        }
        val animator1 = createPulseAnimator()
        firstAnimator = animator1
        animator1.addUpdateListener { valueAnimator ->
            firstProgress = valueAnimator.animatedValue as Int
            invalidate()
        }
        // The second ripple starts half a cycle later.
        postDelayed(
            object : java.lang.Runnable {
                override fun run() {
                    // A detach during the delay does not remove this posted runnable, so it checks
                    // the flag before starting anything.
                    if (detached) return
                    if (secondAnimator != null) {
                        secondAnimator!!.cancel()
                    }
                    val animator = createPulseAnimator()
                    secondAnimator = animator
                    animator.addUpdateListener { valueAnimator ->
                        secondProgress = valueAnimator.animatedValue as Int
                        invalidate()
                    }
                }
            }, 0x3e8L
        )
    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        restartRipples()
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        firstProgress = 0
        secondProgress = 0
        if (firstAnimator != null) {
            firstAnimator!!.cancel()
        }
        if (secondAnimator != null) {
            secondAnimator!!.cancel()
        }
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (detached) return
        // Setting alpha replaces the alpha of the paint color, so both rings share one color and
        // differ only in opacity.
        paint.alpha = calculateAlpha(firstProgress)
        canvas?.drawCircle(
            width.toFloat() / 2.0f,
            height.toFloat() / 2.0f,
            calculateRadius(firstProgress),
            paint
        )
        // Until the delayed second animator starts, secondProgress 0 draws the smallest circle at
        // its highest alpha.
        paint.alpha = calculateAlpha(secondProgress)
        canvas?.drawCircle(
            width.toFloat() / 2.0f,
            height.toFloat() / 2.0f,
            calculateRadius(secondProgress),
            paint
        )
    }

    init {
        paint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.main_primary)
            strokeWidth = DimenUtils.INSTANCE.dp2px(context, 1.0f).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }
}

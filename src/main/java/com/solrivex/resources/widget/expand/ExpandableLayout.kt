/*
 * Shows its children clipped to a fraction of their full size, from 0 (collapsed) to 1 (expanded),
 * along a vertical or horizontal axis. expand and collapse either jump to the end value or drive a
 * ValueAnimator whose updates go through setExpansion. setExpansion sets state and visibility,
 * stores the fraction, requests layout and notifies the listener. onMeasure then measures children
 * at full size and cuts the measured size by the hidden part, optionally shifting children for a
 * parallax effect. An inner animator listener also sets state at animation start and normal end,
 * and save and restore keep only the end value.
 */
package com.solrivex.resources.widget.expand

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.solrivex.resources.R

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds one of the four STATE_ companion values; written by setExpansion, the animator
     * listener, init and restore.
     */
    var state: Int = 0
        private set
    private var expansion: Float = 0.0f
    private var orientation: Int = 0
    private val interpolator = LinearInterpolator()
    private var expansionListener: ExpansionListener? = null
    private var duration: Int = 300
    private var expansionAnimator: ValueAnimator? = null
    var parallax: Float = 0.0f
        /**
         * Clamped to 0..1: 1.5 becomes 1 and −0.2 becomes 0.
         */
        private set(value) {
            field = min(1.0f, max(0.0f, value))
        }

    interface ExpansionListener {
        fun onExpansionChanged(expansion: Float, state: Int)
    }

    private fun animateExpansion(newExpansion: Float) {
        // Cancelling marks the old animator's listener as cancelled, so its end callback cannot
        // overwrite the state of this newer run.
        if (expansionAnimator != null) {
            expansionAnimator!!.cancel()
        }
        // Starts from the current fraction rather than an end, so reversing midway continues
        // smoothly: collapsing at 0.6 animates from 0.6 to 0.
        val valueAnimator = ValueAnimator.ofFloat(expansion, newExpansion)
        valueAnimator.interpolator = interpolator
        valueAnimator.duration = duration.toLong()
        valueAnimator.addUpdateListener { valueAnimator ->
            setExpansion(valueAnimator.animatedValue as Float)
        }
        valueAnimator.addListener(ExpansionAnimatorListener(newExpansion))
        valueAnimator.start()
        expansionAnimator = valueAnimator
    }

    private fun changeExpansion(isExpanded: Boolean, animate: Boolean) {
        // Expanding counts as expanded, so expand during an expand animation is ignored, while
        // collapse during it reverses from the current fraction.
        if (isExpanded == isExpanded()) {
            return
        }

        val newExpansionValue = if (isExpanded) 1.0f else 0.0f
        if (animate) {
            animateExpansion(newExpansionValue)
        } else {
            setExpansion(newExpansionValue)
        }
    }


    fun collapse(animate: Boolean) {
        changeExpansion(false, animate)
    }

    fun expand(animate: Boolean) {
        changeExpansion(true, animate)
    }

    fun isExpanded(): Boolean {
        return state == STATE_EXPANDING || state == STATE_EXPANDED
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        // Cancelling leaves expansion at whatever fraction was reached and state as setExpansion
        // last set it, since the cancelled listener skips its end step.
        if (expansionAnimator != null) {
            expansionAnimator!!.cancel()
        }
        super.onConfigurationChanged(configuration)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = getMeasuredWidth()
        var measuredHeight = getMeasuredHeight()
        // Orientation 1 (the default, LinearLayout.VERTICAL) clips height, and HORIZONTAL clips
        // width.
        val dimension = if (orientation == LinearLayout.HORIZONTAL) measuredWidth else measuredHeight
        setVisibility(if (expansion == 0.0f && dimension == 0) View.GONE else View.VISIBLE)
        // round is the hidden size: 300 px of content at expansion 0.5 hides 300 − 150 = 150 px
        // and measures 150 px.
        val round = dimension - (expansion * dimension.toFloat()).roundToInt()
        if (parallax > 0) {
            // Children shift by part of the hidden size. With parallax 0.5 and 150 px hidden, they
            // move up 75 px (vertical) or left 75 px (horizontal).
            val translation = round * parallax
            var i = 0
            while (i < getChildCount()) {
                val child = getChildAt(i)
                if (orientation == LinearLayout.HORIZONTAL) {
                    child.setTranslationX(-translation)
                } else {
                    child.setTranslationY(-translation)
                }
                i = i + 1
            }
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            measuredWidth -= round
        } else {
            measuredHeight -= round
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onRestoreInstanceState(parcelable: Parcelable) {
        // Assumes the Bundle built by onSaveInstanceState; any other Parcelable makes this cast
        // throw.
        val bundle = parcelable as Bundle
        expansion = bundle.getFloat("expansion")
        // Any value other than exactly 1 restores as collapsed.
        this.state = if (expansion == 1.0f) STATE_EXPANDED else STATE_COLLAPSED
        super.onRestoreInstanceState(bundle.getParcelable<Parcelable>("super_state"))
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        val bundle = Bundle()
        // Snaps a running animation to its target, so a layout saved while expanding restores
        // fully expanded; this also rewrites the live field.
        expansion = if (isExpanded()) 1.0f else 0.0f
        bundle.putFloat("expansion", expansion)
        bundle.putParcelable("super_state", parcelable)
        return bundle
    }

    private inner class ExpansionAnimatorListener(private val targetExpansion: Float) : Animator.AnimatorListener {
        private var cancelled = false

        override fun onAnimationCancel(animator: Animator) {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag is what
            // keeps a cancelled run from jumping to its target.
            cancelled = true
        }

        override fun onAnimationEnd(animator: Animator) {
            if (!cancelled) {
                state = if (targetExpansion == 0.0f) STATE_COLLAPSED else STATE_EXPANDED
                setExpansion(targetExpansion)
            }
        }

        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
            state = if (targetExpansion == 0.0f) STATE_COLLAPSING else STATE_EXPANDING
        }
    }

    fun setExpansion(newExpansion: Float) {
        val currentExpansion = expansion
        // Equal values return before notifying, so the listener only hears actual changes.
        if (currentExpansion == newExpansion) {
            return
        }

        val expansionChange = newExpansion - this.expansion
        // The exact ends 0 and 1 take precedence; in between, the sign of the change picks
        // collapsing or expanding.
        state = when {
            newExpansion == 0.0f -> STATE_COLLAPSED
            newExpansion == 1.0f -> STATE_EXPANDED
            expansionChange < 0 -> STATE_COLLAPSING
            expansionChange > 0 -> STATE_EXPANDING
            else -> this.state
        }

        // GONE drops a fully collapsed layout out of its parent's layout; any other fraction keeps
        // it visible.
        setVisibility(if (this.state == STATE_COLLAPSED) View.GONE else View.VISIBLE)
        expansion = newExpansion
        // requestLayout makes onMeasure apply the new fraction to the measured size.
        requestLayout()
        expansionListener?.onExpansionChanged(expansion, this.state)
    }

    init {
        val obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableLayout)
        duration = obtainStyledAttributes.getInt(R.styleable.ExpandableLayout_el_duration, 300)
        // Defaults are 300 ms, expanded, vertical (1) and no parallax.
        expansion = if (obtainStyledAttributes.getBoolean(R.styleable.ExpandableLayout_el_expanded, true)) 1f else 0f
        orientation = obtainStyledAttributes.getInt(R.styleable.ExpandableLayout_android_orientation, 1)
        parallax = obtainStyledAttributes.getFloat(R.styleable.ExpandableLayout_el_parallax, 0f)
        obtainStyledAttributes.recycle()
        state = if (expansion == 0f) STATE_COLLAPSED else STATE_EXPANDED
    }

    companion object {
        /**
         * Values 0 to 3 run collapsed, collapsing, expanding, expanded, and isExpanded relies on
         * the last two.
         */
        var STATE_COLLAPSED: Int = 0
            private set
        var STATE_COLLAPSING: Int = 1
            private set
        var STATE_EXPANDING: Int = 2
            private set
        var STATE_EXPANDED: Int = 3
            private set
    }
}

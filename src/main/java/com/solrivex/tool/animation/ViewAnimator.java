/*
 * Groups reusable view animations behind one shared instance: a scale-and-fade show and hide, a
 * circular reveal and a bounce scale-in. showView and hideView either animate over 300 ms, with
 * ShowListener or HideListener setting the final visibility when the animation ends, or cancel any
 * running animation and jump straight to the end state. createCircularReveal and
 * createBounceAnimator only build and configure animators, so the caller must start them.
 */
package com.solrivex.tool.animation;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;

import org.jetbrains.annotations.NotNull;

/**
 *存放各种view动画效果
 */
public final class ViewAnimator {

    public static final ViewAnimator instance = new ViewAnimator();

    private ViewAnimator() {
    }

    public void showView(@NotNull View view, boolean defaultStyle) {
        view.setVisibility(View.VISIBLE);
        // The animated path starts from zero alpha and zero scale, so the view grows in from its
        // pivot to full size and opacity.
        if (defaultStyle) {
            view.setAlpha(0F);
            view.setScaleX(0F);
            view.setScaleY(0F);
            view.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .alpha(1F)
                    .setDuration(300)
                    .setListener(new ShowListener(view))
                    .start();
        } else {
            // Detaches the listener before cancelling so a running hide animation's HideListener
            // cannot set the view GONE after this immediate show.
            view.animate().setListener(null).cancel();
            view.setAlpha(1F);
            view.setScaleX(1F);
            view.setScaleY(1F);
        }
    }

    public void hideView(@NotNull View view, boolean defaultStyle) {
        if (defaultStyle) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0F);
            view.setScaleX(1F);
            view.setScaleY(1F);
            view.setAlpha(1F);
            view.animate()
                    .scaleX(0F)
                    .scaleY(0F)
                    .alpha(0F)
                    .setDuration(300)
                    .setListener(new HideListener(view))
                    .start();
        } else {
            // Restores scale and alpha to 1 after cancelling, so a half-finished animation cannot
            // leave the hidden view shrunk or faded.
            view.animate().setListener(null).cancel();
            view.setVisibility(View.GONE);
            view.setScaleX(1F);
            view.setScaleY(1F);
            view.setAlpha(1F);
        }
    }

    public Animator createCircularReveal(@NotNull View view, int x, int y,
                                         Animator.AnimatorListener listener) {
        // The radius is the distance from the centre to the view's top-left corner, e.g. x=300 and
        // y=400 give 500, and the reveal grows from 0 to it.
        float radius = (float)
                Math.hypot(x, y);
        Animator animator;
        animator = ViewAnimationUtils
                .createCircularReveal(view, x, y, 0, radius);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(listener);
        return animator;
    }

    @NotNull
    public ObjectAnimator createBounceAnimator(@NotNull View view) {

        // Both axes start at 0.4 scale and end at 1, so the view pops from 40% to full size.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0.4f);
        Keyframe kf1 = Keyframe.ofFloat(1f, 1f);

        ObjectAnimator anim = ObjectAnimator.
                ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1),
                        PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1))
                .setDuration(300);
        return anim;
    }
}

/*
 * Animator listener that removes its view from layout by setting it GONE once the animation ends;
 * ViewAnimator.hideView attaches it.
 */
package com.solrivex.tool.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class HideListener extends AnimatorListenerAdapter {
    @NotNull
    final View view;

    HideListener(@NotNull View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        super.onAnimationEnd(animator);
        this.view.setVisibility(View.GONE);
    }
}

/*
 * Animator listener that sets its view VISIBLE once the animation ends; ViewAnimator.showView
 * attaches it after already making the view visible.
 */
package com.solrivex.tool.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ShowListener extends AnimatorListenerAdapter {
    @NotNull
    final View view;

    ShowListener(@NotNull View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        super.onAnimationEnd(animator);
        this.view.setVisibility(View.VISIBLE);
    }
}

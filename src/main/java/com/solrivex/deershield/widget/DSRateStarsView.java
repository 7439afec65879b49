/*
 * Draws five stars with a hand icon on top and runs a looping intro until the user touches a star.
 * The intro starts on first window focus: its start resets the rate to 0 and posts autoAdvance,
 * which adds one star every 416 ms. Its end removes autoAdvance and, after 800 ms, starts the
 * intro again if autoPlaying is still true. A touch on a new star sets the rate, notifies the
 * listener and clears autoPlaying, and refreshStars then cancels the animation and hides the hand.
 * autoPlaying is the shared flag every posted callback checks before acting.
 */
package com.solrivex.deershield.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class DSRateStarsView extends FrameLayout {
    /**
     * Runnable that reposts itself while autoPlaying is true; each intro end removes it.
     */
    private final Runnable autoAdvance;
    /**
     * True from construction until a touch picks a different star; nothing shown sets it back to
     * true.
     */
    private boolean autoPlaying;
    private final int handIcon;
    private final ImageView handView;
    /**
     * Same drawable as pressedStar, so the last filled star looks like the others.
     */
    private final int hoverStar;
    /**
     * Null until the first intro starts; onWindowFocusChanged uses the null check to start the
     * loop only once.
     */
    private AnimatorSet introAnimator;
    private final int normalStar;
    private final int pressedStar;
    private RateSelectedListener selectedListener;
    /**
     * 0 means no star filled and 1 to 5 the number filled; setSelectedRate does not clamp it.
     */
    private int selectedRate;
    private final List<ImageView> stars;

    public interface RateSelectedListener {
        void onRateSelected(int rate);
    }

    public DSRateStarsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DSRateStarsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.pressedStar = R.drawable.icon_star_pressed;
        this.normalStar = R.drawable.icon_star_normal;
        this.hoverStar = R.drawable.icon_star_pressed;
        this.handIcon = R.drawable.icon_hand;
        // Set before refreshStars so the hand starts visible.
        this.autoPlaying = true;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        ArrayList arrayList = new ArrayList();
        this.stars = arrayList;
        // Five stars; a star's list index plus one is the rate reported on touch.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(this.normalStar);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(imageView);
            arrayList.add(imageView);
        }
        addView(linearLayout);
        ImageView imageView2 = new ImageView(context);
        // -2 width (WRAP_CONTENT) and -1 height (MATCH_PARENT) for the hand image.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.space_12);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setImageResource(this.handIcon);
        this.handView = imageView2;
        addView(imageView2);
        // Applies the start state: with selectedRate 0 every star is normal, and with autoPlaying
        // true the hand is visible.
        refreshStars();
        // Steps the selected rate up by one star until five while the intro plays.
        this.autoAdvance = new Runnable() {
            @Override
            public void run() {
                if (DSRateStarsView.this.autoPlaying) {
                    int selectedRate = DSRateStarsView.this.getSelectedRate() + 1;
                    // Clamps at five, so once full the star row stays full while the runnable
                    // keeps reposting until the intro end removes it.
                    if (selectedRate > 5) {
                        selectedRate = 5;
                    }
                    DSRateStarsView.this.setSelectedRate(selectedRate);
                    // Reposts itself; the chain stops when autoPlaying is false or onAnimationEnd
                    // removes the callback.
                    DSRateStarsView.this.postDelayed(this, 416);
                }
            }
        };
    }

    public /* synthetic */ DSRateStarsView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void refreshStars() {
        int size = this.stars.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = this.stars.get(i);
            // With selectedRate 3, lastIndex is 2: stars 0 and 1 get pressedStar, star 2 gets
            // hoverStar and stars 3 and 4 stay normal. With 0, lastIndex is -1 and all stay
            // normal.
            int lastIndex = this.selectedRate - 1;
            imageView.setImageResource(i < lastIndex ? this.pressedStar : i == lastIndex ? this.hoverStar : this.normalStar);
        }
        int visibility = 0;
        if (this.autoPlaying) {
            this.handView.setImageResource(this.handIcon);
        } else {
            // Cancelling an AnimatorSet also calls onAnimationEnd, whose delayed restart then sees
            // autoPlaying false and does nothing.
            AnimatorSet animatorSet = this.introAnimator;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            this.handView.clearAnimation();
            // 4 is INVISIBLE, so the hand disappears but keeps its place in the layout.
            visibility = 4;
        }
        this.handView.setVisibility(visibility);
    }

    private final void startIntroAnimation() {
        float measuredWidth;
        // Fades in over the first 250 ms and fades out over the last 250 ms (delay 2250 plus 250),
        // ending with the 2500 ms slide.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.handView, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(250L);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.handView, "alpha", 1.0f, 0.0f);
        ofFloat2.setDuration(250L);
        ofFloat2.setStartDelay(2250);
        if (ViewCompat.getLayoutDirection(this) == 1) {
            // Slide distance is the view width minus three quarters of the hand width; for a 400
            // px view and an 80 px hand that gives 400 - 60 = 340. Direction 1 is right-to-left,
            // so the value is negated and the hand moves left. Before measurement both widths are
            // 0, giving no movement.
            float measuredWidth2 = getMeasuredWidth() - this.handView.getMeasuredWidth() * 3.0f / 4;
            measuredWidth = -measuredWidth2;
        } else {
            measuredWidth = getMeasuredWidth() - this.handView.getMeasuredWidth() * 3.0f / 4;
        }
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.handView, "translationX", 0.0f, measuredWidth);
        ofFloat3.setDuration(2500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Stops star filling with the animation; the next start resets the rate to 0.
                DSRateStarsView.this.removeCallbacks(DSRateStarsView.this.autoAdvance);
                // Waits 800 ms, then starts a new loop only if the user has not touched a star;
                // each loop stores a new AnimatorSet.
                DSRateStarsView.this.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        if (DSRateStarsView.this.autoPlaying) {
                            DSRateStarsView.this.startIntroAnimation();
                        }
                    }
                }, 800);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Each loop starts from zero stars; autoAdvance then fires at 416, 832, 1248, 1664
                // and 2080 ms, filling all five before the 2500 ms slide ends.
                DSRateStarsView.this.setSelectedRate(0);
                DSRateStarsView.this.postDelayed(DSRateStarsView.this.autoAdvance, 416);
            }
        });
        animatorSet.start();
        // Stored so refreshStars can cancel it and onWindowFocusChanged sees it as started.
        this.introAnimator = animatorSet;
    }

    public final int getSelectedRate() {
        return this.selectedRate;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Takes every touch from the child image views, so all handling happens in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Star positions are relative to the inner row, so the hit test relies on that row
        // starting at this frame's origin.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int size = this.stars.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = this.stars.get(i);
            if (x >= imageView.getX() && x < imageView.getX() + ((float) imageView.getMeasuredWidth()) && y >= imageView.getY() && y < imageView.getY() + ((float) imageView.getMeasuredHeight())) {
                int rate = i + 1;
                // Touching the already selected star changes nothing. Any other star, even during
                // the intro, stops auto play permanently.
                if (rate != this.selectedRate) {
                    this.selectedRate = rate;
                    RateSelectedListener rateSelectedListener = this.selectedListener;
                    if (rateSelectedListener != null) {
                        rateSelectedListener.onRateSelected(rate);
                    }
                    this.autoPlaying = false;
                    refreshStars();
                }
                // Stops at the first star hit. Touches outside every star are consumed but
                // ignored, and returning true for all events keeps moves arriving after the down.
                break;
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Starts the intro only on the first focus gain; later focus changes find introAnimator
        // set and skip.
        if (hasWindowFocus && this.autoPlaying && this.introAnimator == null) {
            startIntroAnimation();
        }
    }

    public final void setOnRateSelectedListener(RateSelectedListener rateSelectedListener) {
        this.selectedListener = rateSelectedListener;
    }

    /**
     * No range check: 7 gives lastIndex 6, so every star is pressed; 0 or below fills none. Unlike
     * a touch, this neither notifies the listener nor stops auto play.
     */
    public final void setSelectedRate(int rate) {
        this.selectedRate = rate;
        refreshStars();
    }
}

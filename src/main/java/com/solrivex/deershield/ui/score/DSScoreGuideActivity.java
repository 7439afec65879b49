/*
 * Shows a full-width rating prompt in which the chosen star count decides what the single action
 * button does. initContentView sizes the window, sets the layout and records an exposure event.
 * initViews looks up the star view and the button, and initListeners then wires them, throwing if
 * either lookup has not been done. Selecting stars reveals the button and tags it TRUE for 4 or
 * more stars and FALSE below that. A click then either opens the rating page and marks the guide
 * as shown, or opens feedback, and in both cases finishes the activity.
 */
package com.solrivex.deershield.ui.score;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrivex.core.base.BaseContentActivity;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.deershield.widget.DSRateStarsView;
import com.solrivex.deershield.widget.dialog.RateGuideOverlay;
import com.solrivex.tool.prefs.GuideConfig;
import com.solrivex.tool.utm.tracker.EventBuilder;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Intrinsics;

public final class DSScoreGuideActivity extends BaseContentActivity {
    private DSRateStarsView dsRateStarsView;
    private TextView btnRate;

    /**
     * Throws when the star view has not been assigned yet, so the listeners never work with a null
     * view.
     */
    public static final DSRateStarsView rateStarsOf(DSScoreGuideActivity activity) {
        DSRateStarsView rateStarsView = activity.dsRateStarsView;
        if (rateStarsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dsRateStarsView");
            throw null;
        }
        return rateStarsView;
    }

    public static final TextView rateButtonOf(DSScoreGuideActivity activity) {
        TextView rateButton = activity.btnRate;
        if (rateButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnRate");
            throw null;
        }
        return rateButton;
    }

    @Override
    public void initContentView() {
        // The window attributes are changed before the layout is set, so the window spans the
        // screen width and wraps its content in height.
        this.setFullWidthWindow();
        this.setContentView(R.layout.activity_score_guide);
        com.solrivex.core.analytics.events.EventTracker.trackExposure$default(com.solrivex.core.analytics.events.EventTracker.INSTANCE, "rating_guide_popup", null, 2, null);
    }

    @Override
    public void initViews() {
        super.initViews();
        View view = this.findViewById(R.id.view_rate);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.view_rate)");
        this.dsRateStarsView = (DSRateStarsView) view;
        view = this.findViewById(R.id.tv_rate);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_rate)");
        this.btnRate = (TextView) view;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        TextView rateButton = this.btnRate;
        if (rateButton != null) {
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    Object tag = it.getTag();
                    // The tag set in onRateSelected decides the action; when the tag is neither
                    // TRUE nor FALSE, the click returns without finishing.
                    if (Intrinsics.areEqual(tag, Boolean.TRUE)) {
                        PageNavigator.openRate(DSScoreGuideActivity.this);
                        EventBuilder event = new EventBuilder();
                        event.setEventName("Click");
                        event.setSource("click_rate_button");
                        event.put("star_count", DSScoreGuideActivity.rateStarsOf(DSScoreGuideActivity.this).getSelectedRate());
                        event.put("position_source", "rating_guide_popup");
                        event.send();
                        // Only the positive path shows the delayed overlay and records the guide
                        // as shown; the feedback path leaves that flag untouched.
                        RateGuideOverlay.instance.showDelayed();
                        GuideConfig.instance.markRateScoreGuideShown();
                    } else {
                        boolean isFeedback = Intrinsics.areEqual(tag, Boolean.FALSE);
                        if (!isFeedback) {
                            return;
                        }
                        // Feedback receives the source name and the current star count.
                        PageNavigator.openFeedback(DSScoreGuideActivity.this, "rating_guide_popup", DSScoreGuideActivity.rateStarsOf(DSScoreGuideActivity.this).getSelectedRate());
                    }

                    // Reached by both the rating and feedback paths.
                    DSScoreGuideActivity.this.finish();
                }
            });
            DSRateStarsView rateStarsView = this.dsRateStarsView;
            if (rateStarsView != null) {
                rateStarsView.setOnRateSelectedListener(new DSRateStarsView.RateSelectedListener() {
                    @Override
                    public void onRateSelected(int rate) {
                        DSScoreGuideActivity.rateButtonOf(DSScoreGuideActivity.this).setVisibility(View.VISIBLE);
                        TextView button;
                        Boolean goodRate;
                        // Ratings of 4 or more tag the button TRUE with the rate label; anything
                        // lower tags it FALSE with the feedback label.
                        if (rate >= 4) {
                            DSScoreGuideActivity.rateButtonOf(DSScoreGuideActivity.this).setText(R.string.rate);
                            button = DSScoreGuideActivity.rateButtonOf(DSScoreGuideActivity.this);
                            goodRate = true;
                        } else {
                            DSScoreGuideActivity.rateButtonOf(DSScoreGuideActivity.this).setText(R.string.score_give_us_feedback);
                            button = DSScoreGuideActivity.rateButtonOf(DSScoreGuideActivity.this);
                            goodRate = false;
                        }

                        // Storing the choice in the tag lets the click handler decide without
                        // separate state; each new selection overwrites it.
                        button.setTag(goodRate);
                        EventBuilder event = new EventBuilder();
                        event.setEventName("Click");
                        event.setSource("click_star");
                        // Every star change is logged with the count read back from the view.
                        event.put("star_count", DSScoreGuideActivity.rateStarsOf(DSScoreGuideActivity.this).getSelectedRate());
                        event.put("position_source", "rating_guide_popup");
                        event.send();
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dsRateStarsView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnRate");
            throw null;
        }
    }

    /**
     * Window width is forced to MATCH_PARENT and height to WRAP_CONTENT; setAttributes is needed
     * for the window to apply the edited attributes.
     */
    private final void setFullWidthWindow() {
        Window window = this.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window = this.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setAttributes(attributes);
    }
}

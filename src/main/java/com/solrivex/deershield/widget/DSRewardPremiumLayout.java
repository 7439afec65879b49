/*
 * Expandable panel that grants premium time through a rewarded ad, with a second button that opens
 * the pricing page. The reward button follows ad readiness: enabled with the reward-duration label
 * when an ad is loaded or no load is running, disabled with a loading label otherwise. While
 * attached and visible, the panel listens to the countdown timer, which updates the remaining-time
 * text, and to the reward ad manager, whose load callback re-enables the button. Callers set adPos
 * and positionSource through setAdPosition; both feed the tracking calls, and positionSource also
 * goes to the pricing page.
 */
package com.solrivex.deershield.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrivex.ad.report.AdTracker;
import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.core.reward.RewardAdLoadListener;
import com.solrivex.core.reward.RewardAdManager;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.resources.widget.expand.ExpandableLayout;
import com.solrivex.resources.widget.shape.RoundTextView;
import com.solrivex.resources.widget.prompt.ToastUtils;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.vpn.timer.CountdownTimer;
import com.solrivex.vpn.timer.TimeUtils;
import com.solrivex.vpn.timer.TimerUpdateListener;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSRewardPremiumLayout extends ExpandableLayout implements TimerUpdateListener, RewardAdLoadListener {
    /**
     * Empty until setAdPosition is called; read at click time, so a later call takes effect for
     * the next tap.
     */
    private String adPos = "";
    private String positionSource = "";
    private RoundTextView rewardButton;
    private TextView rewardTimeText;

    public DSRewardPremiumLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DSRewardPremiumLayout(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_premium_reward_view, this, true);
        findViewById(R.id.btn_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PageNavigator.openPricing(context, DSRewardPremiumLayout.this.positionSource, "pay");
            }
        });
        View findViewById = findViewById(R.id.layout_premium);
        // 8 is GONE; the layout_premium section is hidden from construction on.
        findViewById.setVisibility(8);
        View findViewById2 = findViewById(R.id.btn_reward);
        RoundTextView roundTextView = (RoundTextView) findViewById2;
        this.rewardButton = roundTextView;
        TimeUtils timeUtils = TimeUtils.instance;
        // Same duration label that setRewardEnable(true) restores.
        roundTextView.setText(context.getString(R.string.reward_time_once, timeUtils.formatTime(timeUtils.getRewardTime())));
        this.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logged before the network check, so offline taps are counted too.
                AdTracker.INSTANCE.trackReward("start", DSRewardPremiumLayout.this.positionSource);
                if (!NetworkInfoHelper.INSTANCE.isNetworkAvailable()) {
                    ToastUtils.instance.showToastResource(context, R.string.check_your_network);
                    return;
                }
                RewardedAd rewardedAd = RewardAdManager.INSTANCE.getRewardAdController().getCachedAd();
                Activity currentActivity = ProcessHelper.INSTANCE.getCurrentActivity();
                // Disabled before showing, so repeated taps are blocked while the attempt runs.
                DSRewardPremiumLayout.this.setRewardEnable(false);
                // With no current activity or no cached ad, the tip is shown and the button stays
                // disabled until onRewardAdLoaded or registerListeners enables it.
                if (currentActivity == null || rewardedAd == null) {
                    ToastUtils.instance.showToastResource(context, R.string.reward_ad_tips);
                    DSRewardPremiumLayout.this.setRewardEnable(false);
                    return;
                }
                rewardedAd.setPosition(DSRewardPremiumLayout.this.adPos, DSRewardPremiumLayout.this.positionSource);
                // show reports whether the ad was displayed; on success the button returns to its
                // duration label, otherwise it shows the tip and stays disabled.
                if (rewardedAd.show(currentActivity)) {
                    DSRewardPremiumLayout.this.setRewardEnable(true);
                } else {
                    ToastUtils.instance.showToastResource(context, R.string.reward_ad_tips);
                    DSRewardPremiumLayout.this.setRewardEnable(false);
                }
            }
        });
        View findViewById3 = findViewById(R.id.tv_reward);
        TextView textView = (TextView) findViewById3;
        this.rewardTimeText = textView;
        // The $default helper with mask 1 uses the default value for the time argument;
        // onTimerUpdate then keeps the text current.
        textView.setText(TimeUtils.formatTime$default(timeUtils, 0, 1, null));
    }

    public /* synthetic */ DSRewardPremiumLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Runs on attach and whenever the panel becomes visible while attached.
     */
    private final void registerListeners() {
        CountdownTimer.instance.addListener(this);
        RewardAdManager rewardAdManager = RewardAdManager.INSTANCE;
        rewardAdManager.addListener(this);
        // If no ad load is running, the button is enabled now; otherwise onRewardAdLoaded enables
        // it when loading finishes.
        if (!rewardAdManager.getRewardAdController().isLoading()) {
            setRewardEnable(true);
        }
    }

    private final void setRewardEnable(boolean enabled) {
        String str;
        this.rewardButton.setEnabled(enabled);
        RoundTextView roundTextView = this.rewardButton;
        // The label changes with the state: the duration text when enabled, the loading text when
        // disabled.
        if (enabled) {
            Context context = getContext();
            int resId = R.string.reward_time_once;
            Object[] objArr = new Object[1];
            TimeUtils timeUtils = TimeUtils.instance;
            objArr[0] = timeUtils.formatTime(timeUtils.getRewardTime());
            str = context.getString(resId, objArr);
        } else {
            str = getContext().getString(R.string.loading);
        }
        roundTextView.setText(str);
        // Redraws the rounded background so it matches the new enabled state.
        this.rewardButton.refreshBackground();
    }

    private final void unregisterListeners() {
        CountdownTimer.instance.removeListener(this);
        RewardAdManager.INSTANCE.removeListener(this);
    }

    @Override // com.solrivex.core.reward.RewardAdLoadListener
    public void onRewardAdReset() {
        // Uses the interface's default implementation.
        RewardAdLoadListener.DefaultImpls.onRewardAdReset(this);
    }

    @Override // com.solrivex.core.reward.RewardAdLoadListener
    public void onRewardAdLoaded() {
        setRewardEnable(true);
    }

    @Override // com.solrivex.vpn.timer.TimerUpdateListener
    public void onTimerUpdate(long time) {
        this.rewardTimeText.setText(TimeUtils.instance.formatTime(time));
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
    }

    public final void setAdPosition(String adPos, String positionSource) {
        this.adPos = adPos;
        this.positionSource = positionSource;
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Registers only when the panel is visible and attached. INVISIBLE, GONE or a detached
        // panel unregisters, so a hidden panel stops taking timer updates.
        if (visibility == 0 && isAttachedToWindow()) {
            registerListeners();
        } else {
            unregisterListeners();
        }
    }
}

/*
 * Implements a dialog that offers to extend a countdown balance by watching a rewarded ad, or to
 * open the pricing page. The fragment listens to the shared countdown timer and updates a time
 * label on each tick. It also listens to the reward ad manager, enabling the reward button when an
 * ad is loaded and dismissing itself when the ad state resets. Listeners are registered at the end
 * of view creation, after both text fields are assigned, and removed when the view is destroyed.
 */
package com.solrivex.deershield.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.solrivex.ad.report.AdTracker;
import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.core.reward.RewardAdLoadListener;
import com.solrivex.core.reward.RewardAdManager;
import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.resources.util.DimenUtils;
import com.solrivex.resources.widget.prompt.ToastUtils;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.ScreenUtils;
import com.solrivex.tool.utm.tracker.TrackerBuilder;
import com.solrivex.vpn.timer.CountdownTimer;
import com.solrivex.vpn.timer.TimeUtils;
import com.solrivex.vpn.timer.TimerUpdateListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class RewardDialogFragment extends DialogFragment implements TimerUpdateListener, RewardAdLoadListener {
    /**
     * Create instances through the companion's newInstance, which stores the source page in the
     * arguments for the exposure event.
     */
    public static final RewardDialogFragment.Companion Companion = new RewardDialogFragment.Companion(null);
    /**
     * Assigned in onViewCreated; reading it before then throws an uninitialized-property
     * exception.
     */
    private TextView rewardButton;
    /**
     * Shows the remaining countdown; assigned in onViewCreated and rewritten on every timer tick.
     */
    private TextView rewardTimeText;
    private HashMap cachedViews;

    private final void registerCallbacks() {
        CountdownTimer.instance.addListener(this);
        RewardAdManager.INSTANCE.addListener(this);
        // If an ad is still loading, the button keeps its initial text and onRewardAdLoaded
        // enables it later.
        if (!RewardAdManager.INSTANCE.getRewardAdController().isLoading()) {
            updateRewardButton(true);
        }

    }

    private final void unregisterCallbacks() {
        CountdownTimer.instance.removeListener(this);
        RewardAdManager.INSTANCE.removeListener(this);
    }

    /**
     * When enabled, the button shows the per-ad reward time; when disabled, it shows the loading
     * text. Nothing happens if the fragment is no longer attached to an activity.
     */
    private final void updateRewardButton(boolean isEnabled) {
        Activity activity = this.getActivity();
        if (activity != null) {
            TextView button = this.rewardButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBtnReward");
            }

            button.setEnabled(isEnabled);
            TextView target;
            String text;
            if (isEnabled) {
                target = this.rewardButton;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnReward");
                }

                Object[] formatArgs = new Object[]{TimeUtils.instance.formatTime(TimeUtils.instance.getRewardTime())};
                text = activity.getString(deershield.vpn.security.applock.R.string.reward_time_once, formatArgs);
            } else {
                target = this.rewardButton;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnReward");
                }

                text = activity.getString(deershield.vpn.security.applock.R.string.loading);
            }

            target.setText(text);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    int screenWidth = ScreenUtils.INSTANCE.getScreenWidth(activity);
                    DimenUtils dimenUtils = DimenUtils.INSTANCE;
                    int widthByScreen = screenWidth - dimenUtils.dp2px(activity, 40.0F);
                    int maxWidth = dimenUtils.dp2px(activity, 280.0F);
                    window.setLayout(RangesKt.coerceAtMost(widthByScreen, maxWidth), -2);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(1);
        }

        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        // Fills the exposure event with the remaining minutes and the source page. The source
        // falls back to an empty value when there are no arguments or no "from" key.
        class PromptLogger extends Lambda implements Function1 {
            PromptLogger() {
                super(1);
            }

            @Override
            public Object invoke(Object builder) {
                this.invoke((TrackerBuilder) builder);
                return Unit.INSTANCE;
            }

            public final void invoke(TrackerBuilder builder) {
                Intrinsics.checkNotNullParameter(builder, "it");
                builder.put("reward_time_left", TimeUtils.getDisplayMinutes$default(TimeUtils.instance, 0L, 1, null));
                Bundle arguments = RewardDialogFragment.this.getArguments();
                String from;
                if (arguments == null || (from = arguments.getString("from")) == null) {
                    from = "";
                }

                builder.put("from", from);
            }
        }

        EventTracker.INSTANCE.trackExposure("insufficient_balance_prompt_popup", new PromptLogger());
        return inflater.inflate(deershield.vpn.security.applock.R.layout.dialog_reward_premium, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching from the shared timer and ad manager stops them from calling into this
        // fragment after its views are gone.
        this.unregisterCallbacks();
        this.clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(deershield.vpn.security.applock.R.id.btn_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Context context = RewardDialogFragment.this.getContext();
                if (context != null) {
                    PageNavigator.openPricing(context, "insufficient_balance_prompt_popup", null);
                }

            }
        });
        FragmentActivity activity = this.getActivity();
        // All view setup, including listener registration, runs only while the fragment is
        // attached to an activity.
        if (activity != null) {
            View premiumLayout = view.findViewById(deershield.vpn.security.applock.R.id.layout_premium);
            Intrinsics.checkNotNullExpressionValue(premiumLayout, "view.findViewById<View>(R.id.layout_premium)");
            // The premium section is hidden (GONE), so only the premium button and the reward
            // button act in this layout.
            premiumLayout.setVisibility(8);
            View rewardView = view.findViewById(deershield.vpn.security.applock.R.id.btn_reward);
            Intrinsics.checkNotNullExpressionValue(rewardView, "view.findViewById(R.id.btn_reward)");
            TextView button = (TextView) rewardView;
            this.rewardButton = button;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBtnReward");
            }

            Object[] formatArgs = new Object[]{TimeUtils.instance.formatTime(TimeUtils.instance.getRewardTime())};
            button.setText(activity.getString(deershield.vpn.security.applock.R.string.reward_time_once, formatArgs));
            TextView rewardButton = this.rewardButton;
            if (rewardButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBtnReward");
            }

            // The click first records the start event. With no network, it only shows a toast and
            // leaves the button unchanged.
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    AdTracker.INSTANCE.trackReward("start", "insufficient_balance_prompt_popup");
                    if (!NetworkInfoHelper.INSTANCE.isNetworkAvailable()) {
                        ToastUtils.instance.showToastResource(activity, deershield.vpn.security.applock.R.string.check_your_network);
                    } else {
                        RewardedAd rewardedAd = RewardAdManager.INSTANCE.getRewardAdController().getCachedAd();
                        Activity currentActivity = ProcessHelper.INSTANCE.getCurrentActivity();
                        // The button is disabled before an ad is shown, which blocks a second tap
                        // from showing another ad at the same time.
                        RewardDialogFragment.setRewardButtonEnabled(RewardDialogFragment.this, false);
                        // If there is no foreground activity or no cached ad, the button stays
                        // disabled with the loading text until onRewardAdLoaded enables it again.
                        if (currentActivity == null || rewardedAd == null) {
                            ToastUtils.instance.showToastResource(activity, deershield.vpn.security.applock.R.string.reward_ad_tips);
                            RewardDialogFragment.setRewardButtonEnabled(RewardDialogFragment.this, false);
                            return;
                        }

                        rewardedAd.setPosition("insufficient_balance_reward_time", "insufficient_balance_prompt_popup");
                        boolean enabled;
                        // The button is enabled again only if the ad actually showed; a failed
                        // show leaves it disabled with a toast.
                        if (rewardedAd.show(currentActivity)) {
                            enabled = true;
                            RewardDialogFragment.setRewardButtonEnabled(RewardDialogFragment.this, enabled);
                        } else {
                            ToastUtils.instance.showToastResource(activity, deershield.vpn.security.applock.R.string.reward_ad_tips);
                            enabled = false;
                            RewardDialogFragment.setRewardButtonEnabled(RewardDialogFragment.this, enabled);
                        }
                    }

                }
            });
            View titleView = view.findViewById(com.jeremyliao.liveeventbus.R.id.title);
            Intrinsics.checkNotNullExpressionValue(titleView, "view.findViewById(R.id.title)");
            TextView timeText = (TextView) titleView;
            this.rewardTimeText = timeText;
            if (timeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvReward");
            }

            timeText.setText(TimeUtils.formatTime$default(TimeUtils.instance, 0L, 1, null));
            // Registered last because the callbacks write to both fields assigned above, which
            // would throw if they were still unset.
            this.registerCallbacks();
        }
    }

    @Override
    public void onRewardAdReset() {
        RewardAdLoadListener.DefaultImpls.onRewardAdReset(this);
        // After the default reset handling, the dialog closes itself.
        this.dismiss();
    }

    @Override
    public void onRewardAdLoaded() {
        this.updateRewardButton(true);
    }

    @Override
    public void onTimerUpdate(long remainingTime) {
        // Called by the shared countdown timer on each update with the remaining time; the label
        // shows the formatted value.
        TextView timeText = this.rewardTimeText;
        if (timeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvReward");
        }

        timeText.setText(TimeUtils.instance.formatTime(remainingTime));
    }

    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    /**
     * Static bridge that lets the anonymous click listener reach the private updateRewardButton.
     */
    public static final void setRewardButtonEnabled(RewardDialogFragment rewardDialogFragment, boolean isEnabled) {
        rewardDialogFragment.updateRewardButton(isEnabled);
    }

    public static final class Companion {
        /**
         * The source page is required; it is stored under "from" and later read by the exposure
         * logger.
         */
        public final RewardDialogFragment newInstance(String fromPage) {
            Intrinsics.checkNotNullParameter(fromPage, "from");
            RewardDialogFragment fragment = new RewardDialogFragment();
            Bundle args = new Bundle();
            args.putString("from", fromPage);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

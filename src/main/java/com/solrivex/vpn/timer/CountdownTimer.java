/*
 * Counts down the remaining reward time once per second on a single-thread scheduled executor.
 * Each tick lowers an in-memory value by 1000 ms, saves the clamped value to RewardPrefs and posts
 * it to listeners on the main thread. start first stops any running executor and then schedules
 * again only when shouldNotify holds. When the time reaches 0 the timer stops itself, and if
 * shouldNotify still holds it disconnects the VPN and shows a notification. resetTimer adds one
 * reward period to the saved time without starting the timer.
 */
package com.solrivex.vpn.timer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.NotificationChannelType;
import com.solrivex.vpn.R;
import com.solrivex.vpn.VpnUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Control premium VPN time
 */
public final class CountdownTimer implements Runnable {

    public static final CountdownTimer instance = new CountdownTimer();

    /**
     * The listener list is created by ListenersHolder on first access and kept for the life of the
     * process.
     */
    private static final Lazy listeners = LazyKt.lazy(ListenersHolder.INSTANCE);
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ScheduledExecutorService executor;
    /**
     * Starts at 0 in a new process, so the first tick loads the saved value from RewardPrefs.
     */
    private static long remainingMs;

    private CountdownTimer() {
    }

    /**
     * Static bridge that lets HandlerListenerRunnable read the private listener list.
     */
    public static final List access$getListeners(CountdownTimer timer) {
        return timer.getListeners();
    }

    private final List<TimerUpdateListener> getListeners() {
        return (List) listeners.getValue();
    }

    /**
     * True only when the current server's enabled flag is set and LaunchCounter is not within six
     * hours. Both start and expiry handling depend on it.
     */
    private final boolean shouldNotify() {
        return VpnUtils.INSTANCE.getVpnInfo().getServerData().isEnabled() && !LaunchCounter.INSTANCE.isWithinSixHours();
    }

    @Override
    public void run() {
        tick();
    }

    /**
     * Synchronized together with resetTimer, so the two never interleave on remainingMs. For
     * example, a saved value of 5000 loads, drops to 4000, then is saved and posted. A saved value
     * of 0 drops to -1000, is saved as 0 and expires at once.
     */
    private final synchronized void tick() {
        if (remainingMs <= 0) {
            remainingMs = RewardPrefs.instance.getRewardTimeLeft();
        }
        // The in-memory value may go below zero here. Only the clamped value is saved or posted.
        remainingMs -= 1000;
        updateRemaining(remainingMs);

        if (remainingMs <= 0) {
            // Shuts the executor down, so no further ticks are scheduled after expiry.
            stop();
            onTimeExpired();
        }
    }

    private final void onTimeExpired() {
        // When the gate fails, expiry is silent: the VPN is not disconnected and no notification
        // is shown.
        if (!shouldNotify()) {
            return;
        }

        VpnUtils.INSTANCE.getVpnManager().disconnect();

        // show notification
        showExpiryNotification();
    }

    /**
     * Skips posting when no listener is registered. The value is captured now and delivered later
     * on the main thread.
     */
    private final void notifyListeners(long remaining) {
        if (!getListeners().isEmpty()) {
            handler.post(new HandlerListenerRunnable(remaining));
        }
    }

    private final void updateRemaining(long timeLeft) {
        RewardPrefs prefs = RewardPrefs.instance;
        // never store or report a negative time
        long clamped = kotlin.ranges.RangesKt.coerceAtLeast(timeLeft, 0L);
        instance.notifyListeners(clamped);
        prefs.setRewardTimeLeft(clamped);
    }

    private final void showExpiryNotification() {
        Context context = AppContext.INSTANCE.getApplication()
                .getApplicationContext();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        NotificationChannelType channel = NotificationChannelType.Premium_Timer_Push;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel.getChannelId(context));
        mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.background_premium));
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(context.getString(R.string.notification_premium_vpn_time_end));
        mBuilder.setAutoCancel(true);
        // public visibility
        mBuilder.setVisibility(1);
        // 1 is NotificationCompat.PRIORITY_HIGH.
        mBuilder.setPriority(1);

        // Used only as the PendingIntent request code, so each expiry notification gets its own
        // PendingIntent.
        int notificationId = new Random().nextInt();
        Intent intent = new Intent("com.solrivex.deershield.vpn");
        // The receiving screen reads this extra to know where it was opened from.
        intent.putExtra("source", 65537);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the PendingIntent fire once. FLAG_IMMUTABLE keeps the intent from
        // being changed by whoever sends it.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        // The notification id is the channel's importance value, so a later expiry notification
        // with the same value replaces the earlier one.
        notificationManager.notify(channel.getImportance(), mBuilder.build());
    }

    public final void start() {
        // Stopping first leaves at most one executor running from this class, and a failed gate
        // leaves the timer stopped.
        stop();

        if (!shouldNotify()) {
            return;
        }

        ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
        // The first tick comes after 1 s, and each later one 1 s after the previous tick finished,
        // so small delays add up over time.
        exec.scheduleWithFixedDelay(instance, 1, 1, TimeUnit.SECONDS);
        executor = exec;
    }

    /**
     * Leaves remainingMs and the saved time unchanged, and calling it again on a stopped executor
     * has no further effect.
     */
    public final void stop() {
        ScheduledExecutorService exec = executor;
        if (exec != null) {
            exec.shutdownNow();
        }
    }

    /**
     * Reads the saved time rather than remainingMs. For example, a saved 30000 plus a reward of
     * 600000 gives 630000, which is saved and posted. The countdown itself is not started.
     */
    public final synchronized void resetTimer() {
        remainingMs = RewardPrefs.instance.getRewardTimeLeft() + TimeUtils.instance.getRewardTime();
        updateRemaining(remainingMs);
    }

    public final void addListener(TimerUpdateListener timerUpdateListener) {
        Intrinsics.checkNotNullParameter(timerUpdateListener, "timerUpdateListener");
        // The contains check, which uses the listener's equals, keeps a listener from being called
        // twice per tick.
        if (!getListeners().contains(timerUpdateListener)) {
            getListeners().add(timerUpdateListener);
        }
    }

    public final void removeListener(TimerUpdateListener timerUpdateListener) {
        Intrinsics.checkNotNullParameter(timerUpdateListener, "timerUpdateListener");
        // Removing a listener that is not registered does nothing.
        getListeners().remove(timerUpdateListener);
    }
}

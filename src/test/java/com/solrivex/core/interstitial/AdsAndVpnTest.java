/*
 * Tests under Robolectric the interstitial in front of VpnModel.connect and the time a rewarded ad
 * adds. The VpnModel runs over a VpnControl that only records each ConnectData it is asked to
 * connect. AdsApp extends PushTest's application and returns a component that reuses the parent's
 * tracker and hands out the shared vpnModel. setUp reports a connected Wi-Fi network, initializes
 * AdMob, idles the main looper and empties the record. watchAd then plays out the ad activity the
 * app launched, and HotSplashAndRewardTest reuses it.
 */
package com.solrivex.core.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.solrivex.admob.AdMobManager;
import com.solrivex.core.reward.RewardAdManager;
import com.solrivex.core.tools.firebase.PushTest;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.utm.tracker.TrackerSender;
import com.solrivex.vpn.di.VpnEntryPoint;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.vpn.VpnControl;
import com.solrivex.vpn.VpnListener;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectState;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.timer.RewardPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The connect interstitial in front of VpnModel.connect, and the rewarded ad's time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsAndVpnTest.AdsApp.class)
public class AdsAndVpnTest {
    /** What VpnModel hands to the VPN layer below it. */
    static final List<ConnectData> connects = new ArrayList<>();
    /**
     * Static, so every test and AdsApp's component share this one model; of its VpnControl methods
     * only connect does anything, and the rest are empty or return fixed values.
     */
    static final VpnModel vpnModel = new VpnModel(new VpnControl() {
        public void setCallback(kotlin.jvm.functions.Function0<Unit> c) { }
        public void disconnect() { }
        public void connect(ConnectData connectData) { connects.add(connectData); }
        public void addListener(VpnListener l) { }
        public void removeListener(VpnListener l) { }
        public ConnectState getVpnState() { return new ConnectState(); }
        public void setPermissionStatus(boolean p) { }
        public int getActionCode() { return 0; }
    });

    /** The app's component as far as ads go: the tracker, and the VpnModel over the recording layer. */
    public static class AdsApp extends PushTest.PushApp {
        /**
         * Joins the two entry point interfaces so that one object answers both the tracker and the
         * VPN lookups.
         */
        interface Component extends EntryPoint, VpnEntryPoint {
        }

        @Override
        public Object generatedComponent() {
            return new Component() {
                public TrackerSender getTracker() {
                    // Takes the tracker from PushApp's component, so the tracker setup stays the
                    // parent's.
                    return ((EntryPoint) AdsApp.super.generatedComponent()).getTracker();
                }

                public VpnModel getVpnConnect() {
                    return vpnModel;
                }
            };
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to any code that asks ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The completion callback ignores its flag; the looper idle that follows lets
        // initialization finish.
        AdMobManager.INSTANCE.initialize(app, ok -> Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after initialization, so each test counts connects from zero even though the
        // list is static.
        connects.clear();
    }

    static void watchAd(Duration duration) {
        // No screen underneath, so watchAd skips the pause, stop and resume steps.
        watchAd(duration, null);
    }

    /**
     * Runs the ad's full-screen activity the app started, and leaves it after the given time. The screen under it, if
     * given, goes as the system takes it: paused, and also stopped (its state saved) unless the ad's window is translucent.
     */
    public static void watchAd(Duration duration, ActivityController<?> under) {
        // getNextStartedActivity returns null if nothing was started, so a test that launched no
        // ad fails on the next line.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // The screen below is paused before the ad activity is set up, in the order it loses
        // focus.
        if (under != null) under.pause();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        // When under is null, covered is false whatever the theme, so the stop and restart steps
        // never run.
        boolean covered = under != null && !ad.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false);
        if (covered) under.stop().saveInstanceState(new Bundle());
        // Advances the main looper's clock by the given duration, for example 6 seconds for the
        // rewarded ad, and runs everything due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // The ad leaves in this order: finish, pause the ad, bring the screen below back, then
        // stop and destroy the ad.
        ad.get().finish();
        ad.pause();
        if (covered) under.restart();
        if (under != null) under.resume();
        ad.stop().destroy();
        // Drains the work the teardown queued, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectWaitsForTheInterstitialAndPremiumUsersSeeNone() {
        // Stamps the current time; in this state showConnectInterstitial starts no ad and connects
        // at once.
        LaunchCounter.INSTANCE.saveTimestamp(System.currentTimeMillis());
        InterstitialAdManager.INSTANCE.refreshAds();
        shadowOf(Looper.getMainLooper()).idle();
        // The boolean reaches the VPN layer as ConnectData's server isEnabled, as the checks below
        // show for true and false.
        InterstitialAdManager.INSTANCE.showConnectInterstitial(vpnModel, "home", true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, connects.size());
        assertEquals(true, connects.get(0).getServerData().isEnabled());

        // A zero timestamp puts the app in the state where the interstitial shows, so the connect
        // waits for the ad.
        LaunchCounter.INSTANCE.saveTimestamp(0L);
        InterstitialAdManager.INSTANCE.refreshAds();
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager.INSTANCE.showConnectInterstitial(vpnModel, "home", false);
        // Still one connect, because the second is held until the ad closes.
        assertEquals(1, connects.size());
        watchAd(Duration.ofSeconds(1));
        // Closing the ad released the held connect.
        assertEquals(2, connects.size());
        assertEquals(false, connects.get(1).getServerData().isEnabled());
    }

    @Test
    public void watchingTheRewardedAdAddsTheRewardTime() {
        // Starts with one minute (60,000 ms) left, so the expected total is 60,000 + 3,600,000 =
        // 3,660,000 ms.
        RewardPrefs.instance.setRewardTimeLeft(60_000L);
        RewardAdManager.INSTANCE.getRewardAdController().loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RewardAdManager.INSTANCE.getRewardAdController().getCachedAd());
        // A plain activity for the ad to show over; watchAd is given no screen under the ad.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdManager.INSTANCE.getRewardAdController().getCachedAd().show(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // Six seconds of ad time, after which the reward time has been added, as the assertion
        // checks.
        watchAd(Duration.ofSeconds(6));
        // reward_time is 60 minutes in the shipped Remote Config defaults
        assertEquals(60_000L + 60 * 60_000L, RewardPrefs.instance.getRewardTimeLeft());
    }
}

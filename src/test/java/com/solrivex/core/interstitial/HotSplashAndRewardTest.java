package com.solrivex.core.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.solrivex.admob.AdMobManager;
import com.solrivex.admob.rewarded.RewardedAdController;
import com.solrivex.core.reward.RewardAdManager;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;

import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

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

import kotlin.Unit;

/** Under the app's own start: the hot-splash ad on return to the foreground, and the "reward earned" dialog after a rewarded ad. */
// instrumentedPackages gives this class its own sandbox: ProcessHelper and the ad singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class}, instrumentedPackages = "com.solrivex.core.interstitial.hotsplash.test")
public class HotSplashAndRewardTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the system creates the manifest's providers as the process starts; Robolectric leaves it to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theHotSplashAdShowsOnReturnAndAnEarnedRewardShowsItsDialog() {
        AdMobManager.INSTANCE.initialize(app, ok -> Unit.INSTANCE);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ProcessHelper.INSTANCE.isForeground());
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AdsAndVpnTest.watchAd(Duration.ofSeconds(1));

        RewardAdManager.INSTANCE.getRewardAdController().loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        RewardAdManager.INSTANCE.getRewardAdController().getCachedAd().show(ProcessHelper.INSTANCE.getCurrentActivity());
        shadowOf(Looper.getMainLooper()).idle();
        AdsAndVpnTest.watchAd(Duration.ofSeconds(6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("reward_success"));

        // an ad asked to show while still loading stays, and shows once it has loaded
        RewardedAdController early = new RewardedAdController("reward_early");
        early.load();
        assertFalse(early.show(screen.get()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(early.show(screen.get()));
    }
}

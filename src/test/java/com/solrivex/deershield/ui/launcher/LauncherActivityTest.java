package com.solrivex.deershield.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solrivex.deershield.ui.main.DSMainActivity;

import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash (J1): Mobile Ads initialised, the cold-splash interstitial loaded within the 1 s wait, the home screen opened and the ad shown over it. */
// instrumentedPackages gives this class its own sandbox: the ad singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class}, instrumentedPackages = "com.solrivex.deershield.launcher.test")
public class LauncherActivityTest {

    @Test
    public void theLauncherOpensTheHomeScreenAndShowsTheColdSplashAd() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 10 && started.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, intent.getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList(DSMainActivity.class.getName(), "com.google.android.gms.ads.AdActivity"), started);
        assertTrue(launcher.isFinishing());
    }
}

package com.solrivex.deershield.ui.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import com.solrivex.ad.model.AdData;
import com.solrivex.core.interstitial.AdsAndVpnTest;
import com.solrivex.tool.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash: Mobile Ads initialised, the cold-splash interstitial loaded within the 1 s wait. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives this class its own sandbox: the ad singletons start fresh
@Config(application = AdsAndVpnTest.AdsApp.class, instrumentedPackages = "com.solrivex.deershield.launcher.test")
public class LauncherViewModelTest {

    @Test
    public void theColdSplashAdArrivesWithinTheSplashWait() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        LauncherViewModel model = new LauncherViewModel(RuntimeEnvironment.getApplication());
        List<AdData> posted = new ArrayList<>();
        model.getAdLiveData().observeForever((Observer<AdData>) posted::add);
        model.initAdmobWithLoadAd();
        for (int i = 0; i < 10 && posted.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(!posted.isEmpty());
        assertNotNull(posted.get(0));
    }
}

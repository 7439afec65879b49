/*
 * Checks the ad position rules that RemoteAdConfig builds from its default values, and that
 * AdMobManager reports the ads SDK ready after initialize. Before each test the Robolectric
 * application is stored in AppContext, for code that reads it from there. Limits and intervals are
 * tested on both sides of their boundaries.
 */
package com.solrivex.ad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.TimedAdConfig;
import com.solrivex.admob.AdMobManager;
import com.solrivex.tool.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** The ad positions' show rules as the shipped Remote Config defaults give them, and the ads SDK start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigRulesTest {

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyPositionHasAShippedConfigWithItsShowLimitAndInterval() {
        // Each of the five positions is enabled and reports under its own position name.
        for (String pos : new String[]{"ad_pos_cold_splash", "ad_pos_hot_splash", "ad_pos_connect_interstitial",
                "ad_pos_disconnect_interstitial", "ad_pos_boost_interstitial"}) {
            AdConfig config = RemoteAdConfig.INSTANCE.getAdConfig(pos);
            assertTrue(pos, config.isEnabled());
            assertEquals(pos, config.getReportAdPos());
        }
        AdConfig connect = RemoteAdConfig.INSTANCE.getAdConfig("ad_pos_connect_interstitial");
        // show_times 10: the limit is reached at the tenth show, not by comparing with show_interval
        assertFalse(connect.isShowLimitReached(9));
        // Nine shows stay under the limit, and ten reach it.
        assertTrue(connect.isShowLimitReached(10));
        long now = System.currentTimeMillis();
        // 30 seconds ago is still inside the interval and 61 seconds ago is past it, so the
        // interval ends somewhere between the two.
        assertFalse(connect.isIntervalElapsed(now - 30000L));
        assertTrue(connect.isIntervalElapsed(now - 61000L));

        TimedAdConfig local = RemoteAdConfig.INSTANCE.getAdSettings("interstitial_ad_local");
        // The local interstitial setting runs out between 59 and 61 minutes after the given time.
        assertFalse(local.isEffectiveTimeExceeded(now - 59 * 60000L));
        assertTrue(local.isEffectiveTimeExceeded(now - 61 * 60000L));
        // An unknown position gives null, not a default config.
        assertNull(RemoteAdConfig.INSTANCE.getAdConfig("no_such_position"));
    }

    @Test
    public void initialisingTheAdsSdkMarksItReady() {
        // A one-element array lets the lambda store its result, since Java lambdas capture only
        // effectively final variables.
        Boolean[] ready = new Boolean[1];
        AdMobManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(), ok -> {
            ready[0] = ok;
            return Unit.INSTANCE;
        });
        // Idling the looper first means any callback posted to the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        // If the callback never ran, ready[0] stays null and unboxing it fails the test.
        assertTrue(ready[0]);
        assertTrue(AdMobManager.INSTANCE.isInitialized());
    }
}

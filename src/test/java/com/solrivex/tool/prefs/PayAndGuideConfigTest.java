/*
 * Checks stored pay and rating-guide preferences through the PayConfig, LaunchCounter and
 * GuideConfig singletons. setUp binds the application context and clears the pay, basic and guide
 * stores, so each test starts from empty preferences. The tests show that LaunchCounter and
 * PayConfig share state: the counter's increments are read back as PayConfig's total count, and
 * its saved timestamp as PayConfig's expiry.
 */
package com.solrivex.tool.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayAndGuideConfigTest {
    private static final long HOUR = 3600000L;

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        PayConfig.instance.clear();
        BasicConfig.instance.clear();
        GuideConfig.instance.clear();
    }

    @Test
    public void payConfigPropertiesAreStoredUnderTheirKeys() {
        PayConfig.instance.setHasPurchased(true);
        PayConfig.instance.setExpiryTimeMillis(1234L);
        LaunchCounter.INSTANCE.increment();
        LaunchCounter.INSTANCE.increment();

        assertTrue(PayConfig.instance.getHasPurchased());
        assertEquals(2L, PayConfig.instance.getTotalCount());
        // getAll exposes the raw stored map, in which the expiry sits as a Long under
        // key_purchased_expiry_time_millis.
        assertEquals(1234L, PayConfig.instance.getAll().get("key_purchased_expiry_time_millis"));
    }

    @Test
    public void purchaseCountsForSixHoursAfterExpiry() {
        long now = System.currentTimeMillis();
        // saveTimestamp sets the expiry; five hours back lies inside the six-hour window, and
        // seven hours back lies outside it.
        LaunchCounter.INSTANCE.saveTimestamp(now - 5 * HOUR);
        assertTrue(LaunchCounter.INSTANCE.isWithinSixHours());
        LaunchCounter.INSTANCE.saveTimestamp(now - 7 * HOUR);
        assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
    }

    @Test
    public void refreshIfStaleOverwritesOnlyAPastExpiry() {
        LaunchCounter.INSTANCE.saveTimestamp(5000L);
        // 4000 is before the stored 5000, so nothing is written and false comes back; an equal
        // 5000 already returns true, and 9000 replaces the stored value.
        assertFalse(LaunchCounter.INSTANCE.refreshIfStale(4000L));
        assertEquals(5000L, PayConfig.instance.getExpiryTimeMillis());
        assertTrue(LaunchCounter.INSTANCE.refreshIfStale(5000L));
        assertTrue(LaunchCounter.INSTANCE.refreshIfStale(9000L));
        assertEquals(9000L, PayConfig.instance.getExpiryTimeMillis());
    }

    @Test
    public void ratingGuideShowsOnThirdConnectThenEveryFifthUntilRated() {
        // score_guide_times 3 and score_guide_interval_times 5 ship in the Remote Config defaults.
        StringBuilder shown = new StringBuilder();
        // Starting at call 3, the guide shows every 5 further calls, which gives 3, 8 and 13 out
        // of 13 calls.
        for (int connect = 1; connect <= 13; connect++) {
            if (GuideConfig.instance.shouldShowScoreGuide()) {
                shown.append(connect).append(' ');
            }
        }
        assertEquals("3 8 13 ", shown.toString());

        // Once the guide is marked as rated, even call 18, the next 5-step slot after 13, shows
        // nothing.
        GuideConfig.instance.markRateScoreGuideShown();
        for (int connect = 14; connect <= 18; connect++) {
            assertFalse(GuideConfig.instance.shouldShowScoreGuide());
        }
    }
}

/*
 * Checks under Robolectric that click events and profile updates reach the tracker and appear as
 * log lines tagged SensorsDataAPI, whose JSON bodies the tests parse. TrackedApp serves the
 * tracker through an EntryPoint built lazily in generatedComponent. Before each test, setUp points
 * AppContext at the application, empties the shadow log and initializes the tracker. The logged
 * helper polls the log, because the tracker writes from its own thread. The referrer test sets a
 * system property, and tearDown clears it so later tests start with no referrer.
 */
package com.solrivex.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.udid.UdidCache;
import com.solrivex.tool.utm.ReferrerManager;
import com.solrivex.tool.utm.UtmData;
import com.solrivex.tool.utm.UtmSource;
import com.solrivex.tool.utm.tracker.TrackerHolder;
import com.solrivex.tool.utm.tracker.TrackerSender;

import dagger.hilt.internal.GeneratedComponentManager;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Events and profile updates reach the tracker (SensorsTracker on the Sensors stand-in, which logs them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.TrackedApp.class)
public class AnalyticsTest {

    /** The app's component as far as the tracker goes: NetworkModule's tracker, made once. */
    public static class TrackedApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Null until the first getTracker call on any returned EntryPoint; later lookups return
         * this same instance.
         */
        private TrackerSender tracker;

        @Override
        public Object generatedComponent() {
            // A new lambda is returned on each call, but it reads and fills the app's field, so
            // later calls reuse the tracker built by the first.
            return (EntryPoint) () -> {
                if (tracker == null) {
                    tracker = BillingRepositoryFactory.provideBillingRepository(this);
                }
                return tracker;
            };
        }
    }

    @Before
    public void setUp() {
        // Runs first so that code reached from the tracker finds this test's application in
        // AppContext.
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Clearing the log before initialize stops lines from earlier tests from matching a prefix
        // in logged.
        ShadowLog.clear();
        TrackerHolder.instance.getTracker().initialize();
    }

    @After
    public void tearDown() {
        System.clearProperty("deershield.install_referrer");
    }

    /** The body of the first logged line that starts with prefix, waiting for the tracker's thread. */
    private static JSONObject logged(String prefix) throws Exception {
        // Up to 100 polls 50 ms apart, about five seconds in all, before failing with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
                if (item.msg.startsWith(prefix)) {
                    // The body is everything from the first '{' on, so "track Click
                    // distinct_id=abc {"action":"boost"}" yields {"action":"boost"}.
                    return new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not logged: " + prefix);
    }

    @Test
    public void clickEventReachesTheTrackerWithProfileProperties() throws Exception {
        long now = System.currentTimeMillis();
        // The purchase started one day (86,400,000 ms) before now and ends 29 days after it.
        PayConfig.instance.setStartTimeMillis(now - 86_400_000L);
        PayConfig.instance.setExpiryTimeMillis(now + 29 * 86_400_000L);

        EventTracker.INSTANCE.trackClick("boost", builder -> {
            builder.put("position_source", "home");
            return Unit.INSTANCE;
        });

        String udid = UdidCache.INSTANCE.getUdid(RuntimeEnvironment.getApplication());
        // The prefix includes the device id, so only a Click event sent for this device matches.
        JSONObject body = logged("track Click distinct_id=" + udid);
        assertEquals("boost", body.getString("action"));
        assertEquals("home", body.getString("position_source"));
        assertEquals(udid, body.getString("device_id"));
        assertTrue(body.getBoolean("is_premium_user"));
        // The expiry was set 29 days past now, and the assertion expects 28 whole days to be
        // reported.
        assertEquals(28, body.getInt("premium_remain_duration"));
        assertEquals("googleplay", body.getString("utm_source_store"));
    }

    @Test
    public void installReferrerOfTheRunBecomesUtmDataAndProfile() throws Exception {
        // No referrer property is set yet, so the request resolves to UtmSource.UNKNOWN.
        ReferrerManager.getInstance().requestInstallReferrer();
        // Idling the main looper lets the work the request queued there finish before getCurrent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UtmSource.UNKNOWN, ReferrerManager.getInstance().getCurrent().getFrom());

        // The property supplies the referrer string for this run; tearDown removes it again.
        System.setProperty("deershield.install_referrer", "utm_source=google-play&utm_medium=organic&utm_campaign=launch");
        ReferrerManager.getInstance().requestInstallReferrer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new UtmData(UtmSource.GP_REFERRER_API, "google-play", "organic", "launch", null, null),
                ReferrerManager.getInstance().getCurrent());

        // Cleared so that logged finds this profile_set line and not one written earlier in the
        // test.
        ShadowLog.clear();
        TrackerHolder.instance.getTracker().updateProfile(false);
        JSONObject profile = logged("profile_set ");
        assertEquals("google-play", profile.getString("utm_source"));
        assertEquals("launch", profile.getString("utm_campaign"));
        // utm_referrer carries the source in lower case, so GP_REFERRER_API becomes
        // gp_referrer_api.
        assertEquals("gp_referrer_api", profile.getString("utm_referrer"));
    }
}

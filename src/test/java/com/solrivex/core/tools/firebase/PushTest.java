/*
 * Exercises the push path under Robolectric: the tap and dismissal intents of the parse service,
 * campaign de-duplication, Firebase start-up on a token fetch, and the upload of a new token to a
 * stub push server. The test application supplies its own Hilt component, and a shadow reports
 * Play services as present. Tracker events are observed only through log lines under the
 * SensorsDataAPI tag. setUp clears that log and initialises the tracker before each test, so
 * pushEvent sees only the current test's events.
 */
package com.solrivex.core.tools.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.core.di.OkHttpEntryPoint;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.udid.UdidCache;
import com.solrivex.tool.utm.tracker.TrackerHolder;
import com.solrivex.tool.utm.tracker.TrackerSender;

import dagger.hilt.internal.GeneratedComponentManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Push: the notification's tap and dismissal, campaign de-duplication, the token upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushTest.PushApp.class, shadows = PushTest.PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class PushTest {

    /** The app's component as far as push goes: the tracker and the shared OkHttp client. */
    public static class PushApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Joins the two entry-point interfaces, so that one object answers both for the tracker
         * and for the OkHttp client.
         */
        interface Component extends EntryPoint, OkHttpEntryPoint {
        }

        /**
         * A new component object is built on every generatedComponent() call, but all of them
         * share this field and so hand out the same tracker.
         */
        private TrackerSender tracker;

        @Override
        public Object generatedComponent() {
            return new Component() {
                public TrackerSender getTracker() {
                    // Lazy: the first getTracker call creates the tracker through the billing
                    // repository factory, and later calls reuse it.
                    if (tracker == null) {
                        tracker = BillingRepositoryFactory.provideBillingRepository(PushApp.this);
                    }
                    return tracker;
                }

                public OkHttpClient getOkHttpClient() {
                    // Not cached here; each call goes back to the factory.
                    return OkHttpClientFactory.provideOkHttpClient();
                }
            };
        }
    }

    /** A device with Google Play services (the host has none). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        /**
         * Robolectric can only replace this method because com.google.android.gms.common is listed
         * in instrumentedPackages.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so the code under test sees Play services as
            // available.
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
        // Clears log lines left by earlier tests, so pushEvent cannot match a stale event.
        ShadowLog.clear();
        TrackerHolder.instance.getTracker().initialize();
    }

    static PushEntity entity(String campaign, int connectType) {
        NotificationData data = com.solrivex.tool.util.JsonUtil.INSTANCE.fromJson(
                "{\"title\":\"Stay safe\",\"body\":\"Connect now\"}", NotificationData.class);
        // The tap test later expects an entity with connect type 1 to be reported as push_subtype
        // "unconnect_status".
        return new PushEntity(false, campaign, connectType, data);
    }

    /** The body of the first logged Push event with this action, waiting for the tracker's thread. */
    static JSONObject pushEvent(String action) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), because the tracker logs from its own
        // thread. The JSON body is taken from the first '{' of a matching message.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
                if (item.msg.startsWith("track Push ")) {
                    JSONObject body = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                    if (action.equals(body.optString("action"))) {
                        return body;
                    }
                }
            }
            Thread.sleep(50);
        }
        // Reached only when no matching event appeared within the polling window.
        throw new AssertionError("no Push/" + action);
    }

    @Test
    public void tapOpensTheVpnScreenAndDismissalOnlyCounts() throws Exception {
        PushEntityParseService service = Robolectric.buildService(PushEntityParseService.class).create().get();
        PushEntity push = entity("c-tap", 1);

        // The flags-last intent stands for the tap. It must start an activity with
        // FLAG_ACTIVITY_NEW_TASK, because the start comes from a service rather than from an
        // activity.
        service.onStartCommand(PushEntityParseService.intentFactory.redirectIntentFlagsLast(app, push), 0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.solrivex.deershield.vpn", opened.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The action is resolved through the manifest to check which activity actually receives
        // it.
        assertEquals("com.solrivex.deershield.ui.main.DSMainActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        JSONObject click = pushEvent("click");
        assertEquals("Stay safe", click.getString("title"));
        assertEquals("unconnect_status", click.getString("push_subtype"));

        // The plain redirect intent stands for the dismissal: it starts no activity and only logs
        // a "delete" event carrying the body text.
        service.onStartCommand(PushEntityParseService.intentFactory.redirectIntent(app, push), 0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Connect now", pushEvent("delete").getString("content"));
    }

    @Test
    public void campaignCountsOnceAndIsKept() {
        // markArrived returns true only the first time for an id, so the second call returns
        // false.
        assertTrue(CampaignTracker.INSTANCE.markArrived("c-once"));
        assertFalse(CampaignTracker.INSTANCE.markArrived("c-once"));
        // The arrival is stored under "arrived_campaignId_" plus the id, with a positive value; 0
        // is only the default for a missing key.
        assertTrue(ArrivedIdsConfig.INSTANCE.getLong("arrived_campaignId_c-once", 0) > 0);
    }

    @Test
    public void tokenFetchBeforeStartUpStartsFirebaseItself() {
        FcmTokenReporter.INSTANCE.fetchToken();
        // A count of one shows the fetch initialised the default Firebase app itself, since
        // nothing in this test started it beforehand.
        assertEquals(1, FirebaseApp.getApps(app).size());
    }

    @Test
    public void newTokenReachesThePushServer() throws Exception {
        Process server = SdkStubServer.startOwn();
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Shadows a connected Wi-Fi network as the active one before the token arrives.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            // Hands over an already completed task, as a fresh token from Firebase would arrive.
            TokenTaskListener.INSTANCE.onComplete(Tasks.forResult("fcm-token-1"));

            // Polls for about 5 s until the reporter records this token as successfully reported.
            for (int i = 0; i < 100 && !"fcm-token-1".equals(FcmConfig.INSTANCE.getLatestTokenReportedSuccess()); i++) {
                Thread.sleep(50);
            }
            assertEquals("fcm-token-1", FcmConfig.INSTANCE.getLatestTokenReportedSuccess());
            JSONArray tokens;
            try (Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url(System.getProperty("deershield.push_base") + "/_stub/push-tokens").build()).execute()) {
                tokens = new JSONArray(response.body().string());
            }
            assertEquals(1, tokens.length());
            JSONObject sent = tokens.getJSONObject(0);
            assertEquals("fcm-token-1", sent.getString("token"));
            assertEquals(UdidCache.INSTANCE.getUdid(app), sent.getString("udid"));
            // The platform field is sent as the literal "AND", and pn below is the app's package
            // name.
            assertEquals("AND", sent.getString("platform"));
            assertEquals(app.getPackageName(), sent.getString("pn"));
        } finally {
            // Clears every endpoint property, so that later tests in the same JVM do not point at
            // the stopped stub server.
            for (String key : new String[]{"deershield.api_base", "deershield.sdk_base", "deershield.cdn_base",
                    "deershield.push_base", "deershield.interface_port", "deershield.dns_upstream"}) {
                System.clearProperty(key);
            }
            server.destroy();
        }
    }
}

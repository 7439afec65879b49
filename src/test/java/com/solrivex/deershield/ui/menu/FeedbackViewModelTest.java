/*
 * Submits feedback through FeedbackViewModel with an ApiService built the way the app builds it,
 * and waits for the boolean that submitResult publishes. A fresh service and model are made for
 * each submit, so a changed API base applies to the next call. The server's stored feedback
 * confirms the content arrived, while a refused text or a closed port must yield false.
 */
package com.solrivex.deershield.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.analytics.AnalyticsTest;
import com.solrivex.core.api.ApiConfig;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.deershield.data.api.ApiService;
import com.solrivex.tool.util.AppContext;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Feedback goes to the app API (the stub server) as GET sl-feedback; the form closes only on code 200. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.TrackedApp.class)
public class FeedbackViewModelTest {
    private static Process server;
    private static String apiBase;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkStubServer.startOwn();
        apiBase = System.getProperty("deershield.api_base");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        System.clearProperty("deershield.api_base");
    }

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Restored because the failure test points the property at a closed port.
        System.setProperty("deershield.api_base", apiBase);
    }

    /** ApiService as the app's NetworkModule (issue 14) builds it: the shared client, ApiConfig's base URL. */
    private static ApiService api() {
        // Built anew on every submit, so the base URL in force at that moment is the one used.
        return new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getBaseUrl()).client(OkHttpClientFactory.provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    private static Boolean submit(String email, String text) throws Exception {
        FeedbackViewModel model = new FeedbackViewModel(api());
        // Extras for the source and star count, as the rating popup passes them.
        model.submit(new Intent().putExtra("position_source", "rating_guide_popup").putExtra("star_count", 2), email, text);
        // Polls until the LiveData holds a value; if none arrives within about 5 seconds this
        // returns null, and the callers' assert then fails by unboxing null.
        for (int i = 0; i < 200 && model.getSubmitResult().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return model.getSubmitResult().getValue();
    }

    @Test
    public void feedbackReachesTheServerAndReportsSuccess() throws Exception {
        assertTrue(submit("user@example.com", "The connection drops every few minutes."));

        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(apiBase + "/_stub/feedback").build()).execute()) {
            JSONArray stored = new JSONArray(response.body().string());
            // The last entry is read because other submissions from this class may already be
            // stored.
            JSONObject last = stored.getJSONObject(stored.length() - 1);
            assertEquals("user@example.com", last.getString("email"));
            assertEquals("The connection drops every few minutes.", last.getString("content"));
        }
    }

    @Test
    public void refusedOrUnreachableServerReportsFailure() throws Exception {
        // The stub server answers code 400 for an empty text.
        assertFalse(submit("user@example.com", " "));

        // A free port found by binding port 0 and closed at once, so the request is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("deershield.api_base", "http://127.0.0.1:" + closed);
        assertFalse(submit("user@example.com", "The connection drops every few minutes."));
    }
}

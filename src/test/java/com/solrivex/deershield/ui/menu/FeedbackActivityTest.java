/*
 * Fills in the feedback form through the real activity and submits it to a server process started
 * once for the class. Invalid email or too-short text must show the check toast and send nothing.
 * Valid input must reach the server, show the success toast and finish the activity.
 */
package com.solrivex.deershield.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.miderex.sdk.SdkStubServer;
import deershield.vpn.security.applock.R;

import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** The feedback form as the user fills it in, through the app's component, to the stub server (J16). */
// instrumentedPackages gives this class its own sandbox: the app's singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class}, instrumentedPackages = "com.solrivex.deershield.feedback.test")
public class FeedbackActivityTest {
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
        // Clears the property so a later class does not inherit a base URL pointing at a stopped
        // server.
        System.clearProperty("deershield.api_base");
    }

    private static JSONArray received() throws Exception {
        // Every feedback entry the server has stored, as a JSON array.
        return new JSONArray(new Scanner(new URL(apiBase + "/_stub/feedback").openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    // Fills both fields, taps submit and runs the main-thread work the click posted.
    private static void submit(DSFeedbackActivity activity, String email, String text) {
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_description)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badInputIsRefusedAndGoodFeedbackReachesTheServerAndCloses() throws Exception {
        DSFeedbackActivity activity = Robolectric.buildActivity(DSFeedbackActivity.class).setup().get();
        String check = activity.getString(R.string.feedback_check);

        submit(activity, "not an email", "The connection drops every few minutes.");
        assertEquals(check, ShadowToast.getTextOfLatestToast());
        submit(activity, "user@example.com", "Too short.");
        assertEquals(check, ShadowToast.getTextOfLatestToast());
        // Neither refused submission reached the server.
        assertEquals(0, received().length());
        assertFalse(activity.isFinishing());

        submit(activity, "user@example.com", "The connection drops every few minutes.");
        // Up to 200 rounds of idling plus 25 ms of sleep, about 5 seconds, while the request runs
        // off the main thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // Index 0 works because both earlier submissions were refused and the server started fresh
        // for this class.
        assertEquals("user@example.com", received().getJSONObject(0).getString("email"));
    }
}

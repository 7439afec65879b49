/*
 * Starts the main activity against a server that reads its data from a temporary copy, so tests
 * can rewrite the upgrade config between runs. Before each test the welcome flag is reset by
 * reflection, a non-forced config is written, the API base property is restored and the server is
 * asked to reset. Tests then check the screen and the server's per-endpoint request log. They
 * cover the welcome page, the country block dialog, the upgrade dialog from the server and from
 * the cache, the slide menu and the subscription refresh at start.
 */
package com.solrivex.deershield.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.miderex.sdk.SdkStubServer;
import com.solrivex.deershield.storage.remote.RemotePreference;
import com.solrivex.deershield.ui.main.fragment.MainFragment;
import com.solrivex.deershield.ui.main.fragment.WelcomeFragment;
import com.solrivex.deershield.ui.menu.DSAboutActivity;
import com.solrivex.deershield.ui.menu.DSFeedbackActivity;
import com.solrivex.deershield.widget.dialog.UpgradeDialogFragment;
import com.solrivex.tool.util.LaunchCounter;

import deershield.vpn.security.applock.R;

import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The home screen as a phone starts it: the welcome page, its checks at start and the slide menu (J2-J5). */
// instrumentedPackages gives this class its own sandbox: the app's singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class}, instrumentedPackages = "com.solrivex.deershield.home.test")
public class HomeScreenTest {
    private static Process server;
    // Temporary copy of the server's data files, which upgradeConfig rewrites.
    private static File data;
    // API base captured once so each test can put it back after a test points it elsewhere.
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("stub-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // The server reads the copy, so the files under stubs/server/data are never changed.
        server = SdkStubServer.startOwn("--data", data.getPath());
        base = System.getProperty("deershield.api_base");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // each test is a new process: the welcome page's once-per-process flag starts unset
        Field shown = MainFragment.class.getDeclaredField("welcomeShown");
        shown.setAccessible(true);
        shown.set(null, false);
        // Version code 1 and not forced: by default no upgrade dialog is expected.
        upgradeConfig(false, 1);
        // Needed because the cache test points the property at a closed port.
        System.setProperty("deershield.api_base", base);
        // Resets the server so the request counts checked in each test start from this test alone.
        post("/_stub/reset", "");
    }

    private static void upgradeConfig(boolean force, int versionCode) throws Exception {
        // Written under a temporary name and then moved over the real file, so the server never
        // reads a half-written config.
        Files.write(new File(data, "upgrade-config.json.tmp").toPath(), new JSONObject().put("forceUpgrade", force)
                .put("versionCode", versionCode).put("versionName", "9.9").toString().getBytes(StandardCharsets.UTF_8));
        Files.move(new File(data, "upgrade-config.json.tmp").toPath(), new File(data, "upgrade-config.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private static String post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next return the whole body as one token; an empty body throws
        // NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    // The server's log of requests to one endpoint, as a JSON array that tests count.
    private static JSONArray requests(String endpoint) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/_stub/requests?endpoint=" + endpoint).openConnection();
        return new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    // 200 rounds of 50 ms looper time plus 20 ms of real sleep, so a failing wait lasts about 4
    // seconds of wall clock.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    // Unlike the connect test, this stops on whatever page the start shows and does not skip the
    // welcome page.
    private static DSMainActivity home() throws Exception {
        DSMainActivity activity = Robolectric.buildActivity(DSMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Only one level below MainFragment: its direct content page.
    private static Fragment page(DSMainActivity activity) {
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return main.getChildFragmentManager().findFragmentById(R.id.content);
    }

    // Each call removes one intent from the application's record of started activities.
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theFirstRunShowsTheWelcomePageAndSkipOpensTheConnectControls() throws Exception {
        DSMainActivity activity = home();
        assertTrue(page(activity) instanceof WelcomeFragment);
        activity.findViewById(R.id.skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ConnectControlFragment", page(activity).getClass().getSimpleName());
    }

    @Test
    public void countryCnGetsTheForbiddenDialogThatOnlyTheGatewayOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A SIM country of cn is what brings up the blocking dialog at start.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // no gateway_ip in the shipped Remote Config: tapping the title does not close it
        dialog.findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // No upgrade-config request at all: with this dialog up the start never reaches the
        // upgrade check.
        assertEquals(0, requests("upgrade-config").length());
    }

    @Test
    public void aRequiredUpgradeFromTheServerGetsTheUpgradeDialogAndIsCached() throws Exception {
        // Forced upgrade with version code 1000, above the installed code.
        upgradeConfig(true, 1000);
        DSMainActivity activity = home();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpgradeDialogFragment));
        // Exactly one check, and the response it cached carries the served version code.
        assertEquals(1, requests("upgrade-config").length());
        assertEquals(1000, RemotePreference.instance.loadUpgrade().getUpgradeData().getVersionCode());
        UpgradeDialogFragment dialog = (UpgradeDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpgradeDialogFragment).findFirst().get();
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void theCachedUpgradeConfigDecidesWhenTheServerIsUnreachable() throws Exception {
        // Seeds the cache with a response shaped like the server's: code 200 around the data
        // object.
        RemotePreference.instance.saveUpgrade(new JSONObject().put("code", 200).put("data", new JSONObject()
                .put("forceUpgrade", true).put("versionCode", 1000).put("versionName", "9.9")).toString());
        int closed;
        // Binding port 0 yields a free port; closing the socket right away leaves it refusing
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("deershield.api_base", "http://127.0.0.1:" + closed);
        DSMainActivity activity = home();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpgradeDialogFragment));
    }

    @Test
    public void noUpgradeDialogWhenTheInstalledVersionIsCurrent() throws Exception {
        DSMainActivity activity = home();
        // Waits until the check has finished and its response is cached, so the assert below
        // cannot run before a dialog would have been added.
        waitFor(() -> requests("upgrade-config").length() == 1 && RemotePreference.instance.loadUpgrade() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpgradeDialogFragment));
    }

    @Test
    public void theSlideMenuSharesAndOpensFeedbackAndAbout() throws Exception {
        DSMainActivity activity = home();
        // Drains anything started during launch, so the next call returns the share intent.
        nextStarted();
        activity.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=deershield.vpn.security.applock"));
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(DSFeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.about).performClick();
        assertEquals(DSAboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theHomeStartRefreshesAnExpiredSubscriptionThroughTheServer() throws Exception {
        // Thirty days ahead: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, more than an int holds, so
        // the L makes the product a long.
        long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        // Registers the subscription on the server with the same product id and token as the
        // purchase added below.
        post("/_stub/subscriptions", new JSONObject().put("subscriptionId", "premium_monthly").put("token", "token-1")
                .put("startTimeMillis", 1L).put("expiryTimeMillis", expiry).toString());
        // The billing client's static purchases list, given one acknowledged purchase whose token
        // matches the server record.
        Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        List<Purchase> paid = (List<Purchase>) field.get(null);
        paid.add(new Purchase(new JSONObject().put("productId", "premium_monthly").put("purchaseToken", "token-1")
                .put("packageName", "deershield.vpn.security.applock").put("purchaseTime", 1L).put("purchaseState", 1)
                .put("acknowledged", true).toString(), ""));
        // The finally clears the list so no other test sees the purchase.
        try {
            // Precondition: the six-hour marker is unset before the home screen starts.
            assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
            home();
            waitFor(LaunchCounter.INSTANCE::isWithinSixHours);
            // The marker set and exactly one subscription-purchase request show the refresh went
            // through the server.
            assertEquals(1, requests("subscription-purchase").length());
        } finally {
            paid.clear();
        }
    }
}

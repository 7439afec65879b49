package com.solrivex.deershield.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.di.NetworkModule;
import com.solrivex.deershield.repository.MainRepository;
import com.solrivex.deershield.storage.remote.RemotePreference;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The home screen's checks at start (region block, forced upgrade, subscription refresh) against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainPageViewModelTest {
    private static Process server;
    private static File data;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("stub-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--stop-on-eof", "--data", data.getPath()).start();
        base = new JSONObject(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine())
                .getJSONObject("properties").getString("deershield.api_base");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        System.clearProperty("deershield.api_base");
    }

    @Before
    public void setUp() throws Exception {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        System.setProperty("deershield.api_base", base);
        upgradeConfig(false, 1);
        post("/_stub/reset", "");
    }

    private static void upgradeConfig(boolean force, int versionCode) throws Exception {
        Files.write(new File(data, "upgrade-config.json").toPath(), new JSONObject().put("forceUpgrade", force)
                .put("versionCode", versionCode).put("versionName", "9.9").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    private static JSONArray requests(String endpoint) throws Exception {
        URL url = new URL(base + "/_stub/requests?endpoint=" + endpoint);
        return new JSONArray(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** The view model as the app's component builds it: MainRepository on ApiService, PurchaseModel on the billing API. */
    private static MainPageViewModel viewModel() {
        return new MainPageViewModel(new MainRepository(NetworkModule.instance.provideApiService(OkHttpClientFactory.provideOkHttpClient())),
                new PurchaseModel(com.solrivex.core.di.ApiServiceFactory.provideApiService(OkHttpClientFactory.provideOkHttpClient())));
    }

    @Test
    public void countryCnIsBlockedWithoutAskingForUpgrades() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        MainPageViewModel model = viewModel();
        assertFalse(model.checkAvailable(context));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, model.getRegionBlockedStatus().getValue());
        assertEquals(0, requests("upgrade-config").length());
    }

    @Test
    public void aRequiredUpgradeIsAskedForCachedAndUsedWhenTheServerIsUnreachable() throws Exception {
        upgradeConfig(true, 1000);
        MainPageViewModel model = viewModel();
        assertTrue(model.checkAvailable(RuntimeEnvironment.getApplication()));
        waitFor(() -> model.getAvailableStatus().getValue() != null);
        assertFalse(model.isAvailable());
        assertEquals(1000, RemotePreference.instance.loadUpgrade().getUpgradeData().getVersionCode());

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("deershield.api_base", "http://127.0.0.1:" + closed);
        MainPageViewModel offline = viewModel();
        offline.checkAvailable(RuntimeEnvironment.getApplication());
        waitFor(() -> offline.getAvailableStatus().getValue() != null);
        assertFalse(offline.isAvailable());
    }

    @Test
    public void theInstalledVersionNeedsNoUpgrade() throws Exception {
        MainPageViewModel model = viewModel();
        model.checkAvailable(RuntimeEnvironment.getApplication());
        waitFor(() -> RemotePreference.instance.loadUpgrade() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getAvailableStatus().getValue());
        assertTrue(model.isAvailable());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theHomeStartRefreshesAnExpiredSubscriptionThroughTheServer() throws Exception {
        long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        post("/_stub/subscriptions", new JSONObject().put("subscriptionId", "premium_monthly").put("token", "token-1")
                .put("startTimeMillis", 1L).put("expiryTimeMillis", expiry).toString());
        Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        List<Purchase> paid = (List<Purchase>) field.get(null);
        paid.add(new Purchase(new JSONObject().put("productId", "premium_monthly").put("purchaseToken", "token-1")
                .put("packageName", "deershield.vpn.security.applock").put("purchaseTime", 1L).put("purchaseState", 1)
                .put("acknowledged", true).toString(), ""));
        try {
            assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
            viewModel().onCreate();
            waitFor(LaunchCounter.INSTANCE::isWithinSixHours);
            assertEquals(1, requests("subscription-purchase").length());
        } finally {
            paid.clear();
        }
    }
}

/*
 * Drives PremiumViewModel end to end against a separately started stub HTTP server. The server
 * process is started once for the class, and its base URL is read from the deershield.api_base
 * system property and kept, because stopServer clears that property and setUp sets it again. Each
 * test builds the model through its factory, waits for the plan list to load, acts through the
 * model and then checks LiveData values, PayConfig, LaunchCounter and the requests the server
 * recorded. Purchases for the billing client to report are put into BillingClient's static
 * purchases list by reflection, and tearDown empties that list so the tests stay independent.
 */
package com.solrivex.deershield.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.analytics.AnalyticsTest;
import com.solrivex.core.di.ApiServiceFactory;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The premium page's view model over the billing stand-in and the stub server: the plans of premium_config with
 * their prices, buy and restore (unpaid: nothing changes), and a purchase paid by the test that the server confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.TrackedApp.class)
public class PremiumViewModelTest {
    /**
     * Process handle of the stub server; one process serves every test in the class.
     */
    private static Process server;
    /**
     * Base URL read right after startOwn; it is kept here because stopServer clears the property.
     */
    private static String apiBase;
    private PremiumViewModel model;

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

    /** The page's view model as its factory makes it: on the activity, with the app's PurchaseModel. */
    @Before
    public void setUp() throws Exception {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Put back before the model and its API service are created below.
        System.setProperty("deershield.api_base", apiBase);
        PayConfig.instance.clear();
        // Posts an empty body to the reset control endpoint, since stub sends a POST for any name
        // not starting with requests.
        stub("reset", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built the same way the page's factory builds it, with a real OkHttp client and API
        // service for PurchaseModel.
        model = new PremiumViewModelFactory(() -> activity,
                () -> new PurchaseModel(ApiServiceFactory.provideApiService(OkHttpClientFactory.provideOkHttpClient())))
                .create(null);
        model.initFromIntent(new Intent().putExtra("position_source", "home"));
        // Plans arrive asynchronously, and the tests read getPremiumSkuLiveData().getValue()
        // directly, so they depend on this wait.
        waitFor(() -> model.getPremiumSkuLiveData().getValue() != null);
    }

    @After
    public void tearDown() throws Exception {
        paidPurchases().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<Purchase> paidPurchases() throws Exception {
        // The field is read with a null receiver, so it is static and shared by every test;
        // tearDown clears it.
        Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        return (List<Purchase>) field.get(null);
    }

    /**
     * Calls the server's control endpoints under /_stub/. A name starting with requests and a null
     * body is sent as a plain GET. Any other call is sent as a POST, with the body in UTF-8 or an
     * empty body when it is null. The \A delimiter makes Scanner return the whole response as one
     * token, and an empty response yields "".
     */
    private static String stub(String what, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(apiBase + "/_stub/" + what).openConnection();
        if (body != null || !what.startsWith("requests")) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /**
     * Polls at most 200 times, idling the main looper and then sleeping 25 ms each round, so it
     * waits about 5 s. Idling lets values posted to the main thread land. The final assert fails
     * the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Finds a loaded plan by its SKU; if the SKU is absent it throws an AssertionError whose
     * message is the SKU.
     */
    private SkuDetails plan(String sku) {
        for (SkuDetails details : model.getPremiumSkuLiveData().getValue().getProductList()) {
            if (details.getSku().equals(sku)) return details;
        }
        throw new AssertionError(sku);
    }

    /** The restore word in the note under the plans, as the user taps it. */
    private Integer restore() throws InterruptedException {
        // Clears the state first so the wait below sees only this restore's result; null and 0
        // both count as unfinished. The first ClickableSpan in the price note is taken as the
        // restore link, and it is clicked with a fresh TextView as the widget.
        model.getRestoreStateLiveData().setValue(null);
        Spanned note = (Spanned) model.getPriceTextLiveData().getValue();
        note.getSpans(0, note.length(), ClickableSpan.class)[0].onClick(new android.widget.TextView(RuntimeEnvironment.getApplication()));
        waitFor(() -> model.getRestoreStateLiveData().getValue() != null && model.getRestoreStateLiveData().getValue() != 0);
        return model.getRestoreStateLiveData().getValue();
    }

    @Test
    public void thePlansOfPremiumConfigComeWithTheirPrices() {
        List<String> shown = new ArrayList<>();
        for (SkuDetails details : model.getPremiumSkuLiveData().getValue().getProductList()) {
            shown.add(details.getSku() + " " + details.getPrice());
        }
        assertEquals("[premium_monthly $9.99, premium_quarterly $23.99, premium_yearly $59.99]", shown.toString());
        // Page 0 is expected, and the SKU list must hold all three plans.
        assertEquals(0, (int) model.getPageLiveData().getValue());
        assertEquals(3, model.getSkuListLiveData().getValue().size());
    }

    @Test
    public void buyingEndsUnpaidAndRestoreFindsNothing() throws Exception {
        // Nothing has been added to BillingClient's purchase list, so this flow ends without a
        // paid purchase.
        model.launchPurchaseFlow(plan("premium_monthly"));
        waitFor(() -> model.getLoadingLiveData().getValue() != null);
        // Loading falls back to false, LaunchCounter's six-hour window does not start and
        // PayConfig stays unpurchased.
        assertFalse(model.getLoadingLiveData().getValue());
        assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
        assertFalse(PayConfig.instance.getHasPurchased());

        // Restore result 2 is the nothing-found outcome, and the server recorded no
        // subscription-purchase check.
        assertEquals(2, (int) restore());
        assertEquals("[]", stub("requests?endpoint=subscription-purchase", null));
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedCheckedWithTheServerAndPremiumGranted() throws Exception {
        // Thirty days ahead: 30 × 86,400,000 = 2,592,000,000 ms, which exceeds Integer.MAX_VALUE,
        // so the factors are long literals to avoid int overflow.
        long expiry = System.currentTimeMillis() + 30L * 86_400_000L;
        paidPurchases().add(new Purchase(new JSONObject().put("productId", "premium_yearly").put("purchaseToken", "t-1")
                .put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("purchaseTime", 1234L)
                .put("purchaseState", 1).toString(), ""));
        // The server will answer a check for token t-1 with this expiry and with start time 5678,
        // the same token as the purchase above.
        stub("subscriptions", new JSONObject().put("subscriptionId", "premium_yearly").put("token", "t-1")
                .put("expiryTimeMillis", expiry).put("startTimeMillis", 5678L).toString());

        model.launchPurchaseFlow(plan("premium_yearly"));
        // Start time 5678 can only come from the server's answer, so it marks that the check
        // completed and PayConfig was written.
        waitFor(() -> PayConfig.instance.getStartTimeMillis() == 5678L);
        // Loading stays true after a granted purchase, and the injected purchase has been
        // acknowledged.
        assertTrue(model.getLoadingLiveData().getValue());
        assertTrue(paidPurchases().get(0).isAcknowledged());
        assertEquals(expiry, PayConfig.instance.getExpiryTimeMillis());
        assertTrue(LaunchCounter.INSTANCE.isWithinSixHours());
        // The server recorded exactly one subscription-purchase check.
        JSONArray checks = new JSONArray(stub("requests?endpoint=subscription-purchase", null));
        assertEquals(1, checks.length());

        // Restore result 3 is the found outcome when an active purchase exists.
        assertEquals(3, (int) restore());
        assertTrue(PayConfig.instance.getHasPurchased());
    }
}

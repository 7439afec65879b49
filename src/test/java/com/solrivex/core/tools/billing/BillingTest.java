/*
 * Exercises PurchaseManager and PurchaseFlow against the billing client used in tests, and
 * PurchaseModel against a stub server started once for the class. Paid purchases live in
 * BillingClient's static purchases list. The tests fill that list through reflection, and tearDown
 * empties it. setUp points AppContext at the application and clears PayConfig. Each helper starts
 * a query or a purchase, idles the main looper so its callback runs, and returns what it captured.
 * The server checks run handlePurchases inside runBlocking through a Retrofit BillingApiService
 * built on the stub's base URL.
 */
package com.solrivex.core.tools.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.api.BillingApiService;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Billing through PurchaseManager/PurchaseFlow on the billing stand-in, and the server check on the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {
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
    }

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Clearing PayConfig keeps purchase times and counts from an earlier test out of the
        // assertions.
        PayConfig.instance.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The list is static, so without this a purchase added by one test would still be paid in
        // the next.
        paidPurchases().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<Purchase> paidPurchases() throws Exception {
        // Reads the private static purchases field by name; get takes null because the field is
        // static.
        Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        return (List<Purchase>) field.get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<SkuDetails> products(PurchaseManager manager, String... skus) {
        List<SkuDetails> found = new ArrayList<>();
        // The callback fills found, and the idle below lets it run first, so a query that never
        // answers yields an empty list.
        manager.querySkuDetails(Arrays.asList(skus), list -> {
            found.addAll(list);
            return Unit.INSTANCE;
        });
        idle();
        return found;
    }

    /** Runs a purchase of sku through PurchaseFlow; returns "ok" or "fail:<code>". */
    private static String buy(PurchaseFlow flow, SkuDetails sku) {
        // A one-slot array lets the anonymous listener set the outcome; it stays null if neither
        // callback runs before idle returns.
        String[] outcome = new String[1];
        flow.setListener(new PurchaseFlow.PurchaseListener() {
            @Override
            public void onPurchased(SkuDetails skuDetails, Purchase purchase) {
                outcome[0] = "ok";
            }

            @Override
            public void onPurchaseFailed(SkuDetails skuDetails, int responseCode) {
                outcome[0] = "fail:" + responseCode;
            }
        });
        // A fresh activity for the billing flow to launch from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        flow.launchPurchase(activity, BillingFlowParams.newBuilder().setSkuDetails(sku).build());
        idle();
        return outcome[0];
    }

    private static Purchase.PurchasesResult owned(PurchaseManager manager) {
        // Stays null if the callback has not run when idle returns.
        Purchase.PurchasesResult[] result = new Purchase.PurchasesResult[1];
        manager.queryPurchasedSubscriptions(r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        idle();
        return result[0];
    }

    private BillingApiService api() {
        // The base URL gets a trailing slash, which Retrofit requires for a base URL.
        return new Retrofit.Builder().baseUrl(apiBase + "/").addConverterFactory(GsonConverterFactory.create())
                .build().create(BillingApiService.class);
    }

    private static Purchase purchase(String sku, long time) throws Exception {
        // A purchased (state 1), auto-renewing purchase with token "token-" plus the sku and an
        // empty signature; time becomes purchaseTime, for example 1234 in the paid test.
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku)
                .put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("purchaseTime", time)
                .put("purchaseState", 1).put("autoRenewing", true).toString(), "");
    }

    @Test
    public void productsAreListedWithTheirPrices() {
        // "unknown" has no product, so two of the three come back, monthly before yearly.
        List<SkuDetails> found = products(new PurchaseManager(), "premium_monthly", "premium_yearly", "unknown");
        assertEquals(2, found.size());
        assertEquals("$9.99", found.get(0).getPrice());
        assertEquals("P1Y", found.get(1).getSubscriptionPeriod());
        // Prices are in micros, so 59,990,000 is 59.99 in the product's currency.
        assertEquals(59990000L, found.get(1).getPriceAmountMicros());
    }

    @Test
    public void anUnpaidPurchaseFailsAndRestoreFindsNothing() {
        PurchaseFlow flow = new PurchaseFlow();
        SkuDetails monthly = products(flow.getPurchaseManager(), "premium_monthly").get(0);

        // With paidPurchases empty, the flow reports a failure with response code 1.
        assertEquals("fail:1", buy(flow, monthly));
        assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
        Purchase.PurchasesResult result = owned(flow.getPurchaseManager());
        assertTrue(result.getPurchasesList().isEmpty());
        // Nothing was bought, so the empty list yields no pending purchase.
        assertNull(PurchaseFinder.INSTANCE.findPendingPurchase(result.getPurchasesList()));
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedCheckedWithTheServerAndPremiumHolds() throws Exception {
        // Adding the purchase before the flow starts is what makes the billing client report it as
        // paid.
        paidPurchases().add(purchase("premium_yearly", 1234L));
        PurchaseFlow flow = new PurchaseFlow();
        SkuDetails yearly = products(flow.getPurchaseManager(), "premium_yearly").get(0);

        assertEquals("ok", buy(flow, yearly));
        Purchase owned = owned(flow.getPurchaseManager()).getPurchasesList().get(0);
        // PurchaseFlow acknowledged the purchase; PayConfig took its purchaseTime 1234 as the
        // start time and counts one purchase.
        assertTrue(owned.isAcknowledged());
        assertEquals(1234L, PayConfig.instance.getStartTimeMillis());
        assertEquals(1L, PayConfig.instance.getTotalCount());

        // the stub server knows no paid subscription: no item moves the expiry, the purchase's grace time stays
        PurchaseResponse response = (PurchaseResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new PurchaseModel(api()).handlePurchases(Collections.singletonList(owned), cont));
        // runBlocking returns the suspend call's result as Object, hence the cast above.
        assertEquals(200, response.getCode());
        assertTrue(response.getItems().isEmpty());
        assertTrue(PayConfig.instance.getHasPurchased());
        assertTrue(LaunchCounter.INSTANCE.isWithinSixHours());
    }

    @Test
    public void theServerCheckWithoutAPurchasedSubscriptionRevokesPremium() throws Exception {
        // A timestamp one hour (3,600,000 ms) ahead places LaunchCounter inside its six-hour
        // window, so the final assertion shows that the check removed it.
        LaunchCounter.INSTANCE.saveTimestamp(System.currentTimeMillis() + 3600000L);
        // Copies the purchase JSON with purchaseState 2, which the billing library treats as
        // pending.
        Purchase pending = new Purchase(new JSONObject(purchase("premium_monthly", 1L).getOriginalJson())
                .put("purchaseState", 2).toString(), "");

        Object response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new PurchaseModel(api()).handlePurchases(Collections.singletonList(pending), cont));
        // For this pending-only list handlePurchases returns null, and premium is revoked.
        assertNull(response);
        assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());
    }
}

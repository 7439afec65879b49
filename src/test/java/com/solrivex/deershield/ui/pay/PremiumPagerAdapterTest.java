/*
 * Checks that the premium pager turns a billing product list into one page per plan, reading each
 * page's text views after instantiateItem. The products come from an asynchronous PurchaseManager
 * query whose callback fills a local list, so the main looper is idled before that list goes to
 * setData. The test expects position 0 to show the first queried SKU and position 2 the third, and
 * it reads selection back through setSelectedPosition and getSelectedSku.
 */
package com.solrivex.deershield.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.solrivex.core.tools.billing.PurchaseManager;
import com.solrivex.tool.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import deershield.vpn.security.applock.R;
import kotlin.Unit;

/** The plans of the premium page: the stand-in's products as the pager shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PremiumPagerAdapterTest {

    /**
     * Finds a view on a pager page by id and returns its text; the cast throws ClassCastException
     * if the id names a view that is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPlanShowsItsPeriodTotalMonthlyPriceAndSaving() {
        // AppContext is pointed at the test application before PurchaseManager or the adapter is
        // created.
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        List<SkuDetails> products = new ArrayList<>();
        new PurchaseManager().querySkuDetails(Arrays.asList("premium_monthly", "premium_quarterly", "premium_yearly"), list -> {
            products.addAll(list);
            return Unit.INSTANCE;
        });
        // Runs the work queued on the main looper so the query callback can fill products before
        // they are handed to setData.
        shadowOf(Looper.getMainLooper()).idle();
        PremiumPagerAdapter adapter = new PremiumPagerAdapter();
        adapter.setData(products);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        View monthly = (View) adapter.instantiateItem(container, 0);
        assertEquals("1 month", text(monthly, R.id.tv_time));
        assertEquals("$9.99 for 1 month", text(monthly, R.id.tv_cost));
        assertEquals("$9.99", text(monthly, R.id.tv_money));
        // The monthly page is expected to hide its saving label entirely, not to show it with
        // zero.
        assertEquals(View.GONE, monthly.findViewById(R.id.tv_save).getVisibility());

        View yearly = (View) adapter.instantiateItem(container, 2);
        assertEquals("1 year", text(yearly, R.id.tv_time));
        assertEquals("$59.99 for 1 year", text(yearly, R.id.tv_cost));
        // The expected $5.0 matches 59.99 / 12 = 4.999 rounded to one decimal, and the 50% below
        // matches 1 − 59.99 / (12 × 9.99) = 0.4996 rounded.
        assertEquals("$5.0", text(yearly, R.id.tv_money));
        assertEquals("per month", text(yearly, R.id.tv_title));
        assertEquals("Save 50%", text(yearly, R.id.tv_save));

        // Selection is by page index, so 2 picks the third product of the list given to setData.
        adapter.setSelectedPosition(2);
        assertEquals("premium_yearly", adapter.getSelectedSku().getSku());
    }
}

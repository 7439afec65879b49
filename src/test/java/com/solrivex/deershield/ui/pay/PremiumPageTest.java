/*
 * Opens the premium page as the app does, under an application that builds a small component graph
 * by hand so the injected activity can be created. generatedComponent returns an app component
 * whose retained builder leads to an activity component. That component's view model factory
 * creates PremiumViewModel with a PurchaseModel talking to the server started for the class. The
 * test waits for the three plans, taps buy, then taps the restore link.
 */
package com.solrivex.deershield.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.di.ApiServiceFactory;
import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.utm.tracker.TrackerSender;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponentManager;
import deershield.vpn.security.applock.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

/** The premium page as the user sees it, opened from its navigation call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumPageTest.PageApp.class)
public class PremiumPageTest {

    /**
     * The app's components as far as this page goes, until AppComponent (issue 14) runs in the tests: the tracker,
     * the page's activity component and its view model made by PremiumViewModelCreator's factory, as AppComponent
     * wires them.
     */
    public static class PageApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Joins both entry points so one anonymous object answers both lookups on the application
         * component.
         */
        interface AppC extends EntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        }

        interface RetainedC extends ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        }

        interface ActivityC extends ActivityComponent, PremiumActivityInjector, DefaultViewModelFactories.ActivityEntryPoint {
        }

        /**
         * Created on the first getTracker call and reused after that.
         */
        private TrackerSender tracker;

        @Override
        public Object generatedComponent() {
            return new AppC() {
                public TrackerSender getTracker() {
                    if (tracker == null) tracker = BillingRepositoryFactory.provideBillingRepository(PageApp.this);
                    return tracker;
                }

                public ActivityRetainedComponentBuilder retainedComponentBuilder() {
                    // Each level is a single-method interface written as a lambda: the retained
                    // builder returns a RetainedC, whose only method returns a new activity
                    // component builder.
                    return () -> (RetainedC) () -> new ActivityComponentBuilder() {
                        Activity activity;

                        public ActivityComponentBuilder activity(Activity activity) {
                            this.activity = activity;
                            return this;
                        }

                        public ActivityComponent build() {
                            // activity must be given through activity before build; otherwise the
                            // component is made with null.
                            return activityComponent(activity);
                        }
                    };
                }
            };
        }

        ActivityC activityComponent(Activity activity) {
            return new ActivityC() {
                // Nothing is injected into the activity; the view model factory below supplies
                // what the page needs.
                public void inject(DSPayPremiumActivity activity) {
                }

                public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
                    // The map has one key, PremiumViewModel's class name, and its creator gets a
                    // new PurchaseModel with its own HTTP client each time a model is made.
                    return Collections.singleton(ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(
                            activity, PageApp.this, Collections.singletonMap(PremiumViewModel.class.getName(),
                                    () -> PremiumViewModelCreator.newInstance(() -> activity, () -> new PurchaseModel(
                                            ApiServiceFactory.provideApiService(OkHttpClientFactory.provideOkHttpClient()))))));
                }
            };
        }
    }

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkStubServer.startOwn();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        System.clearProperty("deershield.api_base");
    }

    @Test
    public void opensWithThePlansAndPricesBuyEndsUnpaidRestoreFindsNothing() throws Exception {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Cleared so that pay settings saved earlier in the JVM do not shape the page.
        PayConfig.instance.clear();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts an intent from a plain activity; that intent then builds the page,
        // as if opened from home.
        PageNavigator.openPricing(home, "home", "free");
        Intent started = shadowOf(home).getNextStartedActivity();
        DSPayPremiumActivity page = Robolectric.buildActivity(DSPayPremiumActivity.class, started).setup().get();

        ViewPager plans = page.findViewById(R.id.vp_premium);
        // All three plans in the adapter and at least one page view laid out before the first is
        // read.
        PremiumViewModelTest.waitFor(() -> plans.getAdapter().getCount() == 3 && plans.getChildCount() > 0);
        View first = plans.getChildAt(0);
        assertEquals("$9.99 for 1 month", ((TextView) first.findViewById(R.id.tv_cost)).getText().toString());

        page.findViewById(R.id.btn_buy).performClick();
        PremiumViewModel model = new ViewModelProvider(page).get(PremiumViewModel.class);
        // Loading back to false means the buy attempt has ended.
        PremiumViewModelTest.waitFor(() -> Boolean.FALSE.equals(model.getLoadingLiveData().getValue()));
        // The marker stays unset because no purchase was completed.
        assertFalse(LaunchCounter.INSTANCE.isWithinSixHours());

        TextView note = page.findViewById(R.id.tv_restore_note);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        PremiumViewModelTest.waitFor(() -> "No subscription to restore.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

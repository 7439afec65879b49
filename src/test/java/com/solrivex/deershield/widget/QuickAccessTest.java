/*
 * Checks which intent each entry of DSQuickAccessLayout fires, faking installed activities in
 * Robolectric's package manager. A helper registers an activity with an intent filter so that
 * resolving an app's launch intent or a web URL finds it. Each test clicks a child of the row and
 * reads the next started activity from the application's shadow.
 */
package com.solrivex.deershield.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrivex.core.analytics.AnalyticsTest;
import com.solrivex.tool.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The quick-access row (Chrome, Facebook, Netflix, WhatsApp, YouTube): the app, else its Play page, else the web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.TrackedApp.class)
public class QuickAccessTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
    }

    private void addActivity(ComponentName component, IntentFilter filter) {
        // Registers the component; the filter added next lets intent resolution match it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void opensTheInstalledAppElseItsPlayPage() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity in the fourth entry's package makes that app count as installed.
        addActivity(whatsapp, launcher);
        DSQuickAccessLayout row = new DSQuickAccessLayout(app, null);
        assertEquals(5, row.getChildCount());

        // Index 3 is that entry, so the click launches its launcher activity directly.
        row.getChildAt(3).performClick();
        assertEquals(whatsapp, shadowOf(app).getNextStartedActivity().getComponent());

        // No activity is registered for the fifth entry's package, so its Play Store page opens
        // instead.
        row.getChildAt(4).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.youtube", play.getDataString());
        assertEquals("com.android.vending", play.getPackage());
    }

    @Test
    public void withoutThePlayStoreOpensTheWebPage() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        addActivity(new ComponentName("com.example.browser", "com.example.browser.Browser"), web);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // market: intent fails and the https fallback, handled by the browser registered above, is
        // what opens.
        shadowOf(app).checkActivities(true);

        // Child 0 is the first entry, and its fallback is its Play listing on the web.
        new DSQuickAccessLayout(app, null).getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.android.chrome", shadowOf(app).getNextStartedActivity().getDataString());
    }
}

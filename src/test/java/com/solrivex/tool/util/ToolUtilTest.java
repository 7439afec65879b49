/*
 * Covers several small utilities: the first-launch flag, a stored random id, JSON parsing,
 * launching another package's launcher activity, and a click listener that fires after a run of
 * quick clicks. setUp binds the application context and clears BasicConfig, so the first-launch
 * and random-id tests start with no stored values.
 */
package com.solrivex.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.solrivex.tool.prefs.BasicConfig;
import com.solrivex.tool.util.click.ClickThrottleListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolUtilTest {

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        BasicConfig.instance.clear();
    }

    @Test
    public void launchFlagIsFalseOnlyOnTheFirstRun() {
        // With the preferences just cleared, the first call reports false and marks the launch, so
        // the second call reports true.
        assertFalse(FirstLaunchChecker.INSTANCE.checkAndMarkFirstLaunch());
        assertTrue(FirstLaunchChecker.INSTANCE.checkAndMarkFirstLaunch());
    }

    @Test
    public void randomIdIsKeptInRange() {
        // A stored id of 250 lies out of range and is not returned as is: the result falls in 0 to
        // 99 and is written back under the same key.
        BasicConfig.instance.putInt("key_random_id", 250);
        int id = RandomId.INSTANCE.getRandomId();
        assertTrue(id >= 0 && id < 100);
        assertEquals(id, BasicConfig.instance.getInt("key_random_id", -1));
    }

    @Test
    public void jsonReadsValuesAndGivesNullForBadInput() {
        assertEquals(Integer.valueOf(7), JsonUtil.INSTANCE.fromJson("7", Integer.class));
        // Malformed input yields null instead of an exception.
        assertNull(JsonUtil.INSTANCE.fromJson("{not json", Integer.class));
    }

    @Test
    public void launchAppStartsTheLauncherActivityOfAnInstalledPackageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Main";
        // Registers a launcher activity for one package only, so MAIN/LAUNCHER intents resolve for
        // that package alone.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);

        // A package with no resolvable launcher activity gives false and starts nothing, so the
        // next started activity read below comes from the second call.
        assertFalse(PackageHelper.INSTANCE.launchApp(app, "com.netflix.mediaclient"));
        assertTrue(PackageHelper.INSTANCE.launchApp(app, "com.whatsapp"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp.Main", started.getComponent().getClassName());
    }

    @Test
    public void hiddenTriggerNeedsFiveQuickClicks() {
        // The shadow clock does not move between the clicks below, so all of them fall inside the
        // 3000 ms window.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        AtomicInteger fired = new AtomicInteger();
        // The action fires once five clicks arrive within 3000 ms.
        ClickThrottleListener listener = new ClickThrottleListener(v -> fired.incrementAndGet(), 5, 3000);
        View view = new View(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            listener.onClick(view);
        }
        assertEquals(0, fired.get());
        listener.onClick(view);
        assertEquals(1, fired.get());
        // A sixth click right after the firing one does not fire the action again.
        listener.onClick(view);
        assertEquals(1, fired.get());
    }
}

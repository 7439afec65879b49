/*
 * Drives ProcessHelper with a LifecycleOwner whose registry state the test sets directly, and then
 * with activities set up in Robolectric. A listener records each foreground and background
 * callback in order, and isForeground is checked after each state change. Two activities are then
 * set up, and getCurrentActivity is expected to follow the one set up last and to fall back to the
 * earlier one once the later one is destroyed.
 */
package com.solrivex.tool.tools.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.solrivex.tool.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessHelperTest {

    @Test
    public void tracksForegroundAndTheTopActivity() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        ProcessHelper.INSTANCE.addListener(new AppFrontBackListener() {
            @Override
            public void onBackground() {
                events.add("background");
            }

            @Override
            public void onForegroundChanged(boolean isFirstLaunch) {
                events.add("foreground " + isFirstLaunch);
            }
        });
        // The registry is a field created with this owner, so getLifecycle returns the same
        // LifecycleRegistry every time and the cast below holds.
        LifecycleOwner process = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        LifecycleRegistry lifecycle = (LifecycleRegistry) process.getLifecycle();
        // The observer is added while the registry is still INITIALIZED, so it receives no events
        // until the first setCurrentState.
        lifecycle.addObserver(ProcessHelper.INSTANCE.getLifecycleObserver());

        // Moving to STARTED dispatches ON_CREATE and then ON_START; this first start is reported
        // with isFirstLaunch true.
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertTrue(ProcessHelper.INSTANCE.isForeground());
        // Dropping to CREATED dispatches ON_STOP, which becomes onBackground; the next start then
        // reports isFirstLaunch false.
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertFalse(ProcessHelper.INSTANCE.isForeground());
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertEquals(Arrays.asList("foreground true", "background", "foreground false"), events);

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ProcessHelper.INSTANCE.getCurrentActivity());
        second.pause().stop().destroy();
        // After the second activity is paused, stopped and destroyed, the helper reports the first
        // activity again.
        assertSame(first, ProcessHelper.INSTANCE.getCurrentActivity());
    }
}

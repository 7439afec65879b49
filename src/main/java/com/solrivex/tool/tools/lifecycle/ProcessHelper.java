/*
 * Process-wide singleton that tracks the current activity and the foreground state, and passes
 * start and stop events to registered AppFrontBackListeners. Loading the class registers an
 * ActivityTracker on the application and builds a LifecycleObserver. That observer's ON_START and
 * ON_STOP handlers set isForeground and notify listeners in the order they were added. The
 * handlers run only after the observer returned by getLifecycleObserver is added to a Lifecycle.
 */
package com.solrivex.tool.tools.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.solrivex.tool.util.AppContext;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Iterator;
import java.util.List;

public final class ProcessHelper {
    private static final ActivityTracker activityTracker;
    /**
     * Stays true until the first ON_START has been delivered to listeners.
     */
    private static boolean isFirstLaunch = true;
    private static boolean isForeground = false;
    public static final ProcessHelper INSTANCE = new ProcessHelper();
    private static final Lazy listeners = LazyKt.lazy(ListFactory.INSTANCE);
    private static final LifecycleObserver lifecycleObserver;

    static {
        ActivityTracker newObject = new ActivityTracker();
        activityTracker = newObject;
        // Registration happens at class load, so an activity created earlier is missing from the
        // tracker until it next resumes.
        AppContext.INSTANCE.getApplication().registerActivityLifecycleCallbacks(newObject);
        LifecycleObserver anonymousClass = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private final void onAppBackground() {
                ProcessHelper helper = INSTANCE;
                helper.setForeground(false);
                Iterator<AppFrontBackListener> iterator = helper.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onBackground();
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private final void onAppForeground() {
                ProcessHelper helper = INSTANCE;
                helper.setForeground(true);
                // Read before the loop so every listener in this round sees the same value; it is
                // cleared only after all have been notified, so only the first ON_START reports
                // true.
                boolean firstLaunch = isFirstLaunch;
                Iterator<AppFrontBackListener> iterator = helper.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onForegroundChanged(firstLaunch);
                }
                isFirstLaunch = false;
            }
        };
        lifecycleObserver = anonymousClass;
    }

    private ProcessHelper() {
    }

    private final List<AppFrontBackListener> getListeners() {
        return (List) listeners.getValue();
    }

    public final LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public final Activity getCurrentActivity() {
        return activityTracker.getTopActivity();
    }

    public final boolean isForeground() {
        return isForeground;
    }

    public final void addListener(AppFrontBackListener appFrontBackListener) {
        Intrinsics.checkNotNullParameter(appFrontBackListener, "appFrontBackListener");
        // A listener already present, judged by equals, is not added again, so each listener is
        // notified once per event.
        if (!getListeners().contains(appFrontBackListener)) {
            getListeners().add(appFrontBackListener);
        }
    }

    public final void setForeground(boolean z) {
        isForeground = z;
    }
}

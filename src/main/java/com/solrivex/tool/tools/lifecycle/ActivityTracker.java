/*
 * Keeps a most-recent-first list of the app's live activities, fed by Application lifecycle
 * callbacks, so getTopActivity can report the one last created or resumed. Creating an activity
 * pushes it to the front, resuming moves it there and destroying removes it, while the other
 * callbacks only null-check their arguments.
 */
package com.solrivex.tool.tools.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Index 0 holds the most recently created or resumed activity; paused and stopped activities
     * keep their place until they are destroyed or another activity resumes.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    public final Activity getTopActivity() {
        // Returns null instead of throwing when no activity is alive.
        return (Activity) CollectionsKt.getOrNull(this.activities, 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activities.add(0, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Removing before re-adding keeps each activity listed once: [B, A] becomes [A, B] when A
        // resumes.
        this.activities.remove(activity);
        this.activities.add(0, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}

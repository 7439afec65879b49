package com.solrivex.tool.tools.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import i.f0.d.m_2;
import i.z.j_2;

import java.util.ArrayList;

/**
 * Keeps activities most recent first, so index 0 is the top activity.
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Pause and stop leave the order unchanged, so in the background this is still the last
     * resumed activity.
     */
    public final Activity getTopActivity() {
        return (Activity) j_2.K(this.activities, 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        m_2.e(activity, "activity");
        // New activities go to the front.
        this.activities.add(0, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        m_2.e(activity, "activity");
        // Destroyed activities are dropped so the list keeps no reference to them.
        this.activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        m_2.e(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        m_2.e(activity, "activity");
        // Removed first so a resumed activity appears once and moves to the front.
        this.activities.remove(activity);
        this.activities.add(0, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        m_2.e(activity, "activity");
        m_2.e(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        m_2.e(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        m_2.e(activity, "activity");
    }
}

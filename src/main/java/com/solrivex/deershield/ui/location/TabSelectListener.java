/*
 * Reports each tab selection on the location screen as a select_speed_tab click, labelled pay or
 * free by tab position.
 */
package com.solrivex.deershield.ui.location;

import com.google.android.material.tabs.TabLayout;
import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    TabSelectListener() {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        EventTracker eventTracker =
            EventTracker.INSTANCE;
        Function1<TrackerBuilder, Unit> function1;
        // Position 1 is tracked as pay; any other position, and a null tab, is tracked as free.
        if (tab != null && tab.getPosition() == 1) {
            function1 = PayTrackAction.INSTANCE;
        } else {
            function1 = FreeTrackAction.INSTANCE;
        }
        eventTracker.trackClick("select_speed_tab", function1);
    }

    /**
     * Unselect and reselect send nothing, so tapping the current tab again is not tracked.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

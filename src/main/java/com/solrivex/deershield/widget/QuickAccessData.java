/*
 * Holds one quick access entry: icon resource, package name and an action label that becomes the
 * click event name. equals, hashCode and toString cover all three fields. launch tries the app,
 * then its store page, then the web, and tracks the first that succeeds.
 */
package com.solrivex.deershield.widget;

import android.content.Context;

import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.tool.util.PackageHelper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class QuickAccessData {
    private final String action;
    private final int imageRes;
    private final String packageName;

    public QuickAccessData(int imageRes, String packageName, String action) {
        this.imageRes = imageRes;
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof QuickAccessData) {
                QuickAccessData quickAccessData = (QuickAccessData) obj;
                // Fields compare with null-safe equality, so two entries with the same icon and
                // null strings are equal.
                if (this.imageRes == quickAccessData.imageRes && Intrinsics.areEqual(this.packageName, quickAccessData.packageName) && Intrinsics.areEqual(this.action, quickAccessData.action)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getImageRes() {
        return this.imageRes;
    }

    @Override
    public int hashCode() {
        int result = this.imageRes * 31;
        String str = this.packageName;
        int actionHash = 0;
        // Combines the fields with multiplier 31, counting a null string as 0; entries that are
        // equal therefore share a hash.
        int hashCode = (result + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.action;
        if (str2 != null) {
            actionHash = str2.hashCode();
        }
        return hashCode + actionHash;
    }

    // Opens the app if installed, otherwise its store page, otherwise the web, and reports which one was used.
    public final void launch(Context context) {
        Function1 tracker;
        String action;
        EventTracker eventTracker;
        // Tried in order, and a later check runs only when the earlier ones return false.
        if (PackageHelper.INSTANCE.launchApp(context, this.packageName)) {
            eventTracker = EventTracker.INSTANCE;
            action = this.action;
            tracker = JumpDirectOpenTracker.INSTANCE;
        } else if (PageNavigator.canJumpToGooglePlay(context, this.packageName)) {
            eventTracker = EventTracker.INSTANCE;
            action = this.action;
            tracker = JumpToGooglePlayTracker.INSTANCE;
        } else if (PageNavigator.canJumpToWeb(context, this.packageName)) {
            eventTracker = EventTracker.INSTANCE;
            action = this.action;
            tracker = JumpToWebTracker.INSTANCE;
        } else {
            // If all three return false, nothing is tracked.
            return;
        }
        // The event name is the action label, for example "Chrome", and the chosen tracker adds
        // position_source and jump_type.
        eventTracker.trackClick(action, tracker);
    }

    @Override
    public String toString() {
        return "QuickAccessData(imageRes=" + this.imageRes + ", packageName=" + this.packageName + ", action=" + this.action + ")";
    }
}

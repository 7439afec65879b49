/*
 * Callback contract for foreground and background changes; both methods default to no-ops so
 * implementers override only what they need, and the nested class offers matching static no-op
 * helpers.
 */
package com.solrivex.tool.tools.lifecycle;

public interface AppFrontBackListener {
    default void onBackground() {}

     final class AppFrontBackListenerDefaults {
        public static void onBackground(AppFrontBackListener appFrontBackListener) {
        }

        public static void onForegroundChanged(AppFrontBackListener appFrontBackListener, boolean z) {
        }
    }

    default void onForegroundChanged(boolean isFirstLaunch) {}

}

/*
 * Both getters read the passed context's resources on each call, so the values follow that
 * context's current configuration and are never cached.
 */
package com.solrivex.tool.util;

import android.content.Context;

/**
 * Screen size in pixels, from the context's display metrics.
 */
public final class ScreenUtils {
    public static final ScreenUtils INSTANCE = new ScreenUtils();

    private ScreenUtils() {
    }

    public final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

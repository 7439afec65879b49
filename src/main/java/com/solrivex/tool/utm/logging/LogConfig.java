package com.solrivex.tool.utm.logging;

import android.content.pm.ApplicationInfo;

import com.solrivex.tool.util.AppContext;

/**
 * The app's log switch: logging is on in debuggable builds only.
 */
public final class LogConfig {
    public static final LogConfig INSTANCE = new LogConfig();

    private LogConfig() {
    }

    public final boolean isEnabled() {
        return (AppContext.INSTANCE.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

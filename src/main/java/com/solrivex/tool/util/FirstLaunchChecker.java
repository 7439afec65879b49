package com.solrivex.tool.util;

import com.solrivex.tool.prefs.BasicConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirstLaunchChecker extends Lambda implements Function0 {
    public static final FirstLaunchChecker INSTANCE = new FirstLaunchChecker();

    FirstLaunchChecker() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(checkAndMarkFirstLaunch());
    }

    // Returns the stored flag and marks it as set when it was not yet set.
    public final boolean checkAndMarkFirstLaunch() {
        // The read happens before the write, so the returned value reflects the state from earlier
        // launches. Reached through FirstLaunch's lazy, so normally once per process.
        boolean launched = BasicConfig.instance.getBoolean("key_first_launched", false);
        if (!launched) {
            BasicConfig.instance.putBoolean("key_first_launched", true);
        }
        return launched;
    }
}

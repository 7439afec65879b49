/*
 * Computes the FirstLaunchChecker result once per process and returns that cached value
 * afterwards, even though the checker rewrites the stored flag.
 */
package com.solrivex.tool.util;

import kotlin.Lazy;
import kotlin.LazyKt;

public
final class FirstLaunch {
    public static final FirstLaunch INSTANCE = new FirstLaunch();
    private static final Lazy firstLaunchLazy = LazyKt.lazy(FirstLaunchChecker.INSTANCE);

    private FirstLaunch() {
    }

    public final boolean isFirstLaunch() {
        return ((Boolean) firstLaunchLazy.getValue()).booleanValue();
    }
}

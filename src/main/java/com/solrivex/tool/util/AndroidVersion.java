/*
 * Answers two kinds of runtime question: whether the current thread's looper is the main looper
 * (false for threads without a looper), and whether the device API level is at least 23, 26 or 28.
 */
package com.solrivex.tool.util;

import android.os.Build;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public
final class AndroidVersion {
    public static final AndroidVersion INSTANCE = new AndroidVersion();

    private AndroidVersion() {
    }

    public final boolean isMainThread() {
        return Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper());
    }

    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public final boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= 28;
    }
}

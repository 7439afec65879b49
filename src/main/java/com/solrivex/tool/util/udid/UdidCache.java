/*
 * Resolves the device UDID once and caches it in a volatile field, using double-checked locking so
 * that concurrent first callers resolve it only once.
 */
package com.solrivex.tool.util.udid;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class UdidCache {
    private static volatile String cachedUdid = "";
    public static final UdidCache INSTANCE = new UdidCache();

    private UdidCache() {
    }

    public final String getUdid(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!StringsKt.isBlank(cachedUdid)) {
            return cachedUdid;
        }
        synchronized (UdidCache.class) {
            // Checked again under the lock because another thread may have filled the field;
            // UdidResolver never returns blank, so even its fallback value stays cached.
            if (StringsKt.isBlank(cachedUdid)) {
                cachedUdid = new UdidResolver().getUdidOrFallback(context);
                return cachedUdid;
            }
            return cachedUdid;
        }
    }
}

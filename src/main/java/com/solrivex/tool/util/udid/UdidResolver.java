/*
 * Fetches the raw UDID and substitutes the fixed string UDID_INVALID when it is blank, so the
 * result is never empty.
 */
package com.solrivex.tool.util.udid;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class UdidResolver {
    public String getUdidOrFallback(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String fetchUdid = new RawUdidFetcher().fetchUdid(context);
        return StringsKt.isBlank(fetchUdid) ? "UDID_INVALID" : fetchUdid;
    }
}

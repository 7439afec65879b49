/*
 * Asks the UDID provider for an identifier, passing a no-op error callback, and turns a null
 * result into an empty string so callers only need a blank check.
 */
package com.solrivex.tool.util.udid;

import android.content.Context;

import com.dywx.premium.core.udid.impl.UdidProvider;

import kotlin.jvm.internal.Intrinsics;

public final class RawUdidFetcher {
    public String fetchUdid(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String udid = UdidProvider.INSTANCE.getUdid(context, new UdidErrorCallback(), true);
        return udid == null ? "" : udid;
    }
}

/*
 * Receives the SDK's probe timing and error callbacks, and is registered by VpnController.init as
 * the status callback; each method only checks its non-null arguments and does nothing else.
 */
package com.solrivex.vpn;

import com.miderex.sdk.control.ProbeEventSink;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectProbeListener implements ProbeEventSink {
    ConnectProbeListener() {
    }

    @Override
    public void logTiming(String step, long durationMs) {
        Intrinsics.checkNotNullParameter(step, "step");
    }

    @Override
    public void logError(String host, int errorCode, Exception error) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(error, "e");
    }
}

package com.solrivex.vpn;

import com.miderex.sdk.control.ProbeEventSink;

import i.f0.d.m_2;

/**
 * Takes the SDK's timing and error probes and discards them; only the argument checks run.
 */
public final class ConnectProbeListener implements ProbeEventSink {
    ConnectProbeListener() {
    }

    @Override
    public void logTiming(String step, long durationMs) {
        m_2.e(step, "step");
    }

    @Override
    public void logError(String host, int errorCode, Exception error) {
        m_2.e(host, "host");
        m_2.e(error, "e");
    }
}

/*
 * Receives timing events in milliseconds and errors tagged with a domain and a code.
 */
package com.miderex.sdk.control;

public interface ProbeEventSink {

    void logTiming(String event, long elapsedMillis);

    void logError(String domain, int code, Exception error);
}

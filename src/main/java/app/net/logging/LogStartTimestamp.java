/*
 * Lazily formats a stored timestamp for a connect-start message, fixed when the object is
 * constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartTimestamp implements Function0<Object> {
    public final long timestamp;

    public LogStartTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Object invoke() {
        return "log connect start timestamp=" + timestamp;
    }
}

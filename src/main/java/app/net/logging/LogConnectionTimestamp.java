/*
 * Lazily formats a stored timestamp under label ts=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionTimestamp implements Function0<Object> {
    public final long timestamp;

    public LogConnectionTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Object invoke() {
        return "log connection overview ts=" + timestamp;
    }
}

/*
 * Formats the connect-start builder's sessionId as read when invoke() runs, not when the object
 * was constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartSessionId implements Function0<Object> {
    public final ConnectStartBuilder builder;

    public LogStartSessionId(ConnectStartBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Object invoke() {
        return "log connect start sid=" + builder.sessionId;
    }
}

/*
 * Lazily formats an attempt count under label a=, using the value fixed when the object was
 * constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionAttemptCount implements Function0<Object> {
    public final int attemptCount;

    public LogConnectionAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    @Override
    public Object invoke() {
        return "log connection overview a=" + attemptCount;
    }
}

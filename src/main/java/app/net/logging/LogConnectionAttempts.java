/*
 * Lazily formats a stored attempts value under label a=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionAttempts implements Function0<Object> {
    public final int attempts;

    public LogConnectionAttempts(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public Object invoke() {
        return "log connection overview a=" + attempts;
    }
}

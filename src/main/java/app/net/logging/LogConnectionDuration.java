/*
 * Lazily formats a stored duration under label d=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionDuration implements Function0<Object> {
    public final long duration;

    public LogConnectionDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Object invoke() {
        return "log connection overview d=" + duration;
    }
}

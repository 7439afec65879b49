/*
 * Lazily formats a stored count under label c=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionCount implements Function0<Object> {
    public final int count;

    public LogConnectionCount(int count) {
        this.count = count;
    }

    @Override
    public Object invoke() {
        return "log connection overview c=" + count;
    }
}

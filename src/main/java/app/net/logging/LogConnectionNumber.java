/*
 * Lazily formats a stored number under label n=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionNumber implements Function0<Object> {
    public final int number;

    public LogConnectionNumber(int number) {
        this.number = number;
    }

    @Override
    public Object invoke() {
        return "log connection overview n=" + number;
    }
}

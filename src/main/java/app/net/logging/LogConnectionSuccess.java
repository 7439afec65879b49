/*
 * Formats s= with the boolean printed as true or false, whereas ConnectionLog stores success as
 * 1/0.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionSuccess implements Function0<Object> {
    public final boolean success;

    public LogConnectionSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public Object invoke() {
        return "log connection overview s=" + success;
    }
}

/*
 * Lazily formats a stored strategy value for a connect-start message, fixed at construction.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartStrategy implements Function0<Object> {
    public final int strategy;

    public LogStartStrategy(int strategy) {
        this.strategy = strategy;
    }

    @Override
    public Object invoke() {
        return "log connect start strategy=" + strategy;
    }
}

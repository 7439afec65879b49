/*
 * Lazily formats a stored API level for a connect-start message, fixed at construction.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartApi implements Function0<Object> {
    public final int apiLevel;

    public LogStartApi(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    @Override
    public Object invoke() {
        return "log connect start api=" + apiLevel;
    }
}

/*
 * Lazily formats a stored country code for a connect-start message, fixed when the object is
 * constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartCountryCode implements Function0<Object> {
    public final int countryCode;

    public LogStartCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public Object invoke() {
        return "log connect start cc=" + countryCode;
    }
}

/*
 * Lazily formats a stored country code under label cc=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionCountryCode implements Function0<Object> {
    public final int countryCode;

    public LogConnectionCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public Object invoke() {
        return "log connection overview cc=" + countryCode;
    }
}

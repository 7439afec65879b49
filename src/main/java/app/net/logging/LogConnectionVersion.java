/*
 * Lazily formats a stored version under label v=, fixed when the object is constructed.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionVersion implements Function0<Object> {
    public final int version;

    public LogConnectionVersion(int version) {
        this.version = version;
    }

    @Override
    public Object invoke() {
        return "log connection overview v=" + version;
    }
}

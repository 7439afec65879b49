/*
 * Formats p= with the same inversion as ConnectionLog.putPermitted(): 1 when not permitted, 0 when
 * permitted.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionPermitted implements Function0<Object> {
    public final boolean permitted;

    public LogConnectionPermitted(boolean permitted) {
        this.permitted = permitted;
    }

    @Override
    public Object invoke() {
        return "log connection overview p=" + (!permitted ? 1 : 0);
    }
}

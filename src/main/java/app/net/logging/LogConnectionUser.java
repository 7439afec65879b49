/*
 * Formats u= with the connection log's sessionId as read when invoke() runs, so later changes to
 * that field show up.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogConnectionUser implements Function0<Object> {
    public final ConnectionLog connection;

    public LogConnectionUser(ConnectionLog connection) {
        this.connection = connection;
    }

    @Override
    public Object invoke() {
        return "log connection overview u=" + connection.sessionId;
    }
}

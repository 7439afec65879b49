/*
 * Singleton message supplier that reads SessionHolder.sessionId only when invoked, so it reports
 * the id current at that moment.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class SessionIdLog implements Function0<Object> {
    public static final SessionIdLog INSTANCE = new SessionIdLog();

    @Override
    public Object invoke() {
        return "api start sessionId=" + SessionHolder.sessionId;
    }
}

/*
 * Returns the fixed text "start local dns server" when invoked, so the message is built only when
 * requested.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartLocalDnsLog extends Lambda implements Function0 {
    public static final StartLocalDnsLog INSTANCE = new StartLocalDnsLog();

    public StartLocalDnsLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "start local dns server";
    }
}

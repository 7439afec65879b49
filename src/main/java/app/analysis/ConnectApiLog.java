package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument function returning the fixed connect-api message, shared through its single
 * INSTANCE.
 */
public final class ConnectApiLog extends Lambda implements Function0 {
    public static final ConnectApiLog INSTANCE = new ConnectApiLog();

    @Override
    public Object invoke() {
        return "on connect api";
    }

    public ConnectApiLog() {
        super(0);
    }
}

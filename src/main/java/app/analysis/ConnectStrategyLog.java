package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument function returning the fixed connect-strategy message, shared through its single
 * INSTANCE.
 */
public final class ConnectStrategyLog extends Lambda implements Function0 {
    public static final ConnectStrategyLog INSTANCE = new ConnectStrategyLog();

    @Override
    public Object invoke() {
        return "on connect strategy";
    }

    public ConnectStrategyLog() {
        super(0);
    }
}

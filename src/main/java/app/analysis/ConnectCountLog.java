package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument function returning the fixed connect-count message, shared through its single
 * INSTANCE.
 */
public final class ConnectCountLog extends Lambda implements Function0 {
    public static final ConnectCountLog INSTANCE = new ConnectCountLog();

    @Override
    public Object invoke() {
        return "on connect count known";
    }

    public ConnectCountLog() {
        super(0);
    }
}

/*
 * Zero-argument function returning the fixed single-connect-end message, shared through its single
 * INSTANCE.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SingleConnectEndLog extends Lambda implements Function0 {
    public static final SingleConnectEndLog INSTANCE = new SingleConnectEndLog();

    @Override
    public Object invoke() {
        return "single connect end";
    }

    public SingleConnectEndLog() {
        super(0);
    }
}

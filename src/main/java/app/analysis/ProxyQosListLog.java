/*
 * Zero-argument function returning the fixed proxy-QoS-list message, shared through its single
 * INSTANCE.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxyQosListLog extends Lambda implements Function0 {
    public static final ProxyQosListLog INSTANCE = new ProxyQosListLog();

    @Override
    public Object invoke() {
        return "on proxy qos list ready";
    }

    public ProxyQosListLog() {
        super(0);
    }
}

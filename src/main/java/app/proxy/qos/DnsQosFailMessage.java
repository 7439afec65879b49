/*
 * Stateless supplier that returns the fixed text "dnsQos fail" each time it is invoked, shared
 * through its single INSTANCE.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsQosFailMessage extends Lambda<String> implements Function0<String> {
    public static final DnsQosFailMessage INSTANCE = new DnsQosFailMessage();

    public DnsQosFailMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "dnsQos fail";
    }
}

/*
 * Supplies the constant text "dnsQos fail" on every invoke; the object carries no state, so
 * INSTANCE is the only copy needed.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsQosFailMessageAlt extends Lambda<String> implements Function0<String> {
    public static final DnsQosFailMessageAlt INSTANCE = new DnsQosFailMessageAlt();

    public DnsQosFailMessageAlt() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "dnsQos fail";
    }
}

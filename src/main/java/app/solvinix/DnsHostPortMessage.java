/*
 * Formats the stored URI's host and port as "dns.host=… dns.port=…" each time it is invoked.
 */
package app.solvinix;

import java.net.URI;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsHostPortMessage extends Lambda<String> implements Function0<String> {
    public final URI uri;

    public DnsHostPortMessage(URI uri) {
        super(0);
        this.uri = uri;
    }

    @Override
    public final String invoke() {
        // A URI with no explicit port prints dns.port=-1, and one with no host prints
        // dns.host=null.
        return "dns.host=" + this.uri.getHost() + " dns.port=" + this.uri.getPort();
    }
}

/*
 * Builds a message reporting VpnManager's server-list-empty flag, read fresh on each invoke; an
 * empty list gives "proxyAll=true".
 */
package app.analysis;

import com.miderex.sdk.control.VpnManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxyAllLog extends Lambda implements Function0 {
    public static final ProxyAllLog INSTANCE = new ProxyAllLog();

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("proxyAll=");
        sb.append(VpnManager.INSTANCE.isServerListEmpty());
        return sb.toString();
    }

    public ProxyAllLog() {
        super(0);
    }
}

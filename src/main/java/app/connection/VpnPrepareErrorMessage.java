/*
 * Supplies one fixed error text for a failed VPN service preparation. A single stateless INSTANCE
 * is shared by all callers.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VpnPrepareErrorMessage extends Lambda implements Function0 {
    public static final VpnPrepareErrorMessage INSTANCE = new VpnPrepareErrorMessage();

    public VpnPrepareErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "error preparing vpn service!";
    }
}

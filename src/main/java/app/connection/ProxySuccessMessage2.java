/*
 * Supplies one fixed success text for a proxy server-list fetch. A single stateless INSTANCE is
 * shared by all callers.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxySuccessMessage2 extends Lambda implements Function0 {
    public static final ProxySuccessMessage2 INSTANCE = new ProxySuccessMessage2();

    public ProxySuccessMessage2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "proxy server success get allAservers";
    }
}

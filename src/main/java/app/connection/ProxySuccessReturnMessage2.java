/*
 * Supplies one fixed text logged on the return path of a proxy server-list fetch. A single
 * stateless INSTANCE is shared by all callers.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxySuccessReturnMessage2 extends Lambda implements Function0 {
    public static final ProxySuccessReturnMessage2 INSTANCE = new ProxySuccessReturnMessage2();

    public ProxySuccessReturnMessage2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "proxy server success get allAservers return";
    }
}

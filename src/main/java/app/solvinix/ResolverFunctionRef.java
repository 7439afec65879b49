/*
 * Wraps NetworkResolver.resolver as a two-argument Kotlin function bound to one resolver; invoke
 * treats the first argument as the host name, ignores the second and returns the address array.
 */
package app.solvinix;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.AdaptedFunctionReference;

public final class ResolverFunctionRef extends AdaptedFunctionReference implements Function2 {
    public ResolverFunctionRef(NetworkResolver networkResolver) {
        super(2, networkResolver, NetworkResolver.class, "resolver", "resolver(Ljava/lang/String;)[Ljava/net/InetAddress;", 4);
    }

    @Override
    public Object invoke(Object str, Object continuation) {
        return ((NetworkResolver) this.receiver).resolver((String) str);
    }
}

/*
 * Single-argument line callback that discards each line it gets and returns Unit, after a null
 * check that throws on a null argument; its stateless INSTANCE is shared.
 */
package app.proxy.qos;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IgnoreLineConsumerTunnel extends Lambda<Unit> implements Function1<String, Unit> {
    public static final IgnoreLineConsumerTunnel INSTANCE = new IgnoreLineConsumerTunnel();

    public IgnoreLineConsumerTunnel() {
        super(1);
    }

    @Override
    public final Unit invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return Unit.INSTANCE;
    }
}

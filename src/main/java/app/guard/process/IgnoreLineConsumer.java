/*
 * Line callback that takes one string, throws if it is null, and otherwise discards it and returns
 * Unit; one shared INSTANCE serves all callers because it holds no state.
 */
package app.guard.process;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IgnoreLineConsumer extends Lambda<Unit> implements Function1<String, Unit> {
    public static final IgnoreLineConsumer INSTANCE = new IgnoreLineConsumer();

    public IgnoreLineConsumer() {
        super(1);
    }

    @Override
    public final Unit invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return Unit.INSTANCE;
    }
}

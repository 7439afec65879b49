/*
 * Line callback bound to an ErrorStreamReader: each incoming line is checked for null and wrapped
 * in a StdoutLineMessageTunnel together with this consumer, through which the reader's command is
 * later reached.
 */
package app.proxy.qos;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StdoutLineConsumerTunnel extends Lambda<Unit> implements Function1<String, Unit> {
    public final ErrorStreamReader reader;

    public StdoutLineConsumerTunnel(ErrorStreamReader errorStreamReader) {
        super(1);
        this.reader = errorStreamReader;
    }

    @Override
    public final Unit invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        StdoutLineMessageTunnel stdoutLineMessageTunnel = new StdoutLineMessageTunnel(this, str);
        return Unit.INSTANCE;
    }
}

/*
 * Builds, on each invoke, the text "<first command element> stdout-<line>" by following its
 * consumer to the ErrorStreamReader's entry.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StdoutLineMessageTunnel extends Lambda<String> implements Function0<String> {
    public final StdoutLineConsumerTunnel stdoutLineConsumerTunnel;
    public final String line;

    public StdoutLineMessageTunnel(StdoutLineConsumerTunnel stdoutLineConsumerTunnel, String str) {
        super(0);
        this.stdoutLineConsumerTunnel = stdoutLineConsumerTunnel;
        this.line = str;
    }

    @Override
    public final String invoke() {
        // An empty command list makes getOrNull return null, which concatenates as "null"; for
        // command ["proc"] and line "up" the result is "proc stdout-up".
        return (String) kotlin.collections.CollectionsKt.getOrNull(this.stdoutLineConsumerTunnel.reader.entry.command, 0) + " stdout-" + this.line;
    }
}

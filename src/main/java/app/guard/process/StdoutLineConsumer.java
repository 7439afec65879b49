/*
 * Per-line callback tied to an OutputStreamReader: for each non-null line it receives, it builds a
 * StdoutLineMessage that pairs this consumer with that line, so the message can later reach the
 * reader's command.
 */
package app.guard.process;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StdoutLineConsumer extends Lambda<Unit> implements Function1<String, Unit> {
    public final OutputStreamReader reader;

    public StdoutLineConsumer(OutputStreamReader outputStreamReader) {
        super(1);
        this.reader = outputStreamReader;
    }

    @Override
    public final Unit invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        StdoutLineMessage stdoutLineMessage = new StdoutLineMessage(this, str);
        return Unit.INSTANCE;
    }
}

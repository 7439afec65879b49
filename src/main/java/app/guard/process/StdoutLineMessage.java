/*
 * Text supplier that formats one output line, prefixed by the first command element of the reader
 * held by its StdoutLineConsumer.
 */
package app.guard.process;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StdoutLineMessage extends Lambda<String> implements Function0<String> {
    public final StdoutLineConsumer stdoutLineConsumer;
    public final String line;

    public StdoutLineMessage(StdoutLineConsumer stdoutLineConsumer, String str) {
        super(0);
        this.stdoutLineConsumer = stdoutLineConsumer;
        this.line = str;
    }

    @Override
    public final String invoke() {
        // The command is read when invoke runs, not at construction; for command ["proc", "-v"]
        // and line "ok" this gives "proc stdout-ok", and an empty list makes getOrNull yield null,
        // printed as "null".
        return (String) kotlin.collections.CollectionsKt.getOrNull(this.stdoutLineConsumer.reader.entry.command, 0) + " stdout-" + this.line;
    }
}

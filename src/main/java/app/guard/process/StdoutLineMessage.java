package app.guard.process;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text for one stdout line, tagged with a value taken from the owning reader's command.
 */
public final class StdoutLineMessage extends Lambda<String> implements Function0<String> {
    public final StdoutLineConsumer this$0;
    public final String $it;

    public StdoutLineMessage(StdoutLineConsumer stdoutLineConsumer, String str) {
        super(0);
        this.this$0 = stdoutLineConsumer;
        this.$it = str;
    }

    @Override
    public final String invoke() {
        return (String) kotlin.collections.CollectionsKt.getOrNull(this.this$0.$reader.this$1.command, 0) + " stdout-" + this.$it;
    }
}

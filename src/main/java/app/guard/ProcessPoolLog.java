/*
 * Builds a log message reporting how many entries a guarded process pool holds. The count comes
 * from entries.entrySet().size() at the moment the message is produced, not when the lambda is
 * created.
 */
package app.guard;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProcessPoolLog extends Lambda implements Function0 {
    public final ProcessPool pool;

    public ProcessPoolLog(ProcessPool pool) {
        super(0);
        this.pool = pool;
    }

    @Override
    public Object invoke() {
        StringBuilder message = new StringBuilder("guarded process pool(size: ");
        message.append(this.pool.entries.entrySet().size());
        message.append(") job.join() return");
        return message.toString();
    }
}

package app.guard;

import i.f0.c.a;
import i.f0.d.n_2;

public final class ProcessPoolLog extends n_2 implements a {
    public final ProcessPool pool;

    public ProcessPoolLog(ProcessPool pool) {
        super(0);
        this.pool = pool;
    }

    @Override
    public Object invoke() {
        StringBuilder message = new StringBuilder("guarded process pool(size: ");
        // The entry count is read when the message is built, not when this object is created.
        message.append(this.pool.entries.entrySet().size());
        message.append(") job.join() return");
        return message.toString();
    }
}

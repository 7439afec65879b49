package app.proxy.qos;

import app.guard.ProcessPool;

import kotlinx.coroutines.channels.SendChannel;

/** The error output side of one run of a guarded process. */
public final class ErrorStreamReader {
    public final ProcessPool.Entry entry;
    public final Process mainProcess;
    public final SendChannel<Integer> finisher;

    public ErrorStreamReader(ProcessPool.Entry entry, Process process, SendChannel<Integer> finisher) {
        this.entry = entry;
        this.mainProcess = process;
        this.finisher = finisher;
    }
}

package app.guard.process;

import app.guard.ProcessPool;

import kotlinx.coroutines.channels.SendChannel;

/** One run of a guarded process: its entry, the process, and where its exit code goes. */
public final class OutputStreamReader {
    public final ProcessPool.Entry entry;
    public final Process mainProcess;
    public final SendChannel<Integer> finisher;

    public OutputStreamReader(ProcessPool.Entry entry, Process process, SendChannel<Integer> finisher) {
        this.entry = entry;
        this.mainProcess = process;
        this.finisher = finisher;
    }
}

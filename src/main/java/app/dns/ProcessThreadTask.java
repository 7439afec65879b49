package app.dns;

import android.util.Log;

import app.vpn.service.log.CatchExceptionMessage;

/** Runs a body for a thread, logging (not rethrowing) what it throws. */
public final class ProcessThreadTask implements Runnable {
    public final Thread thread;
    private final Runnable body;

    public ProcessThreadTask(Thread thread, Runnable body) {
        this.thread = thread;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            body.run();
        } catch (Exception e) {
            Log.w("ProcessThreadTask", new CatchExceptionMessage(this).invoke(), e);
        }
    }
}

/*
 * Supplier that names the thread held by a ProcessThreadTask; the name is read when invoke runs,
 * so "catch exception on thread=" is followed by the thread's name at that moment.
 */
package app.vpn.service.log;

import app.dns.ProcessThreadTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CatchExceptionMessage extends Lambda<String> implements Function0<String> {
    public final ProcessThreadTask processThreadTask;

    public CatchExceptionMessage(ProcessThreadTask processThreadTask) {
        super(0);
        this.processThreadTask = processThreadTask;
    }

    @Override
    public final String invoke() {
        return "catch exception on thread=" + this.processThreadTask.thread.getName();
    }
}

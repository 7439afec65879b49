/*
 * Captures a start time in milliseconds and, when invoked, reports the time elapsed at that
 * moment; a start of 1000 and a current time of 1250 give "job join end time is 250".
 */
package app.vpn.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class JobJoinTimeMessage extends Lambda<String> implements Function0<String> {
    public final long startJobJoinTime;

    public JobJoinTimeMessage(long j) {
        super(0);
        this.startJobJoinTime = j;
    }

    @Override
    public final String invoke() {
        return "job join end time is " + (System.currentTimeMillis() - this.startJobJoinTime);
    }
}

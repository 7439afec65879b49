/*
 * Builds a log line on demand that shows the running state captured when the instance was created,
 * printed as a plain int.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SyncVpnStatusMessage extends Lambda implements Function0 {
    public final int runningState;

    public SyncVpnStatusMessage(int runningState) {
        super(0);
        this.runningState = runningState;
    }

    @Override
    public Object invoke() {
        return "syncVpnStatus runningState=" + this.runningState;
    }
}

package app.net.logging;

import com.miderex.core.model.NetworkEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectionCallback {

    public final Function0<Unit> endAction;
    public NetworkEvent event;
    public final Session session = new Session();

    /** What the session knew at its start: serverState is 0 with an empty server list, else 1. */
    public static final class Session {
        public int serverState;
    }

    public ConnectionCallback(Function0<Unit> endAction) {
        this.endAction = endAction;
        // Starts from a NetworkEvent whose six constructor arguments are all null.
        event = new NetworkEvent(null, null, null, null, null, null);
    }

}

/*
 * Builds a log line on demand from the repository's callback field, read at the time invoke runs;
 * string concatenation prints "null" when the field is unset.
 */
package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectionListenerStateMessage extends Lambda implements Function0 {
    public final VpnRepository repository;

    public ConnectionListenerStateMessage(VpnRepository repository) {
        super(0);
        this.repository = repository;
    }

    @Override
    public Object invoke() {
        return "hasConnectionListener=" + this.repository.callback;
    }
}

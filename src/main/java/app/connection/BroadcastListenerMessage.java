/*
 * Builds a log line on demand: the action's text after its last dot, followed by the simple class
 * names of the listeners in repository.statusListeners. Nothing is formatted until invoke runs.
 */
package app.connection;

import java.util.Iterator;
import java.util.List;

import com.miderex.sdk.VpnRepository;
import com.miderex.sdk.control.ResultListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class BroadcastListenerMessage extends Lambda<String> implements Function0<String> {
    public final VpnRepository repository;
    public final String action;

    public BroadcastListenerMessage(VpnRepository repository, String action) {
        super(0);
        this.repository = repository;
        this.action = action;
    }

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("broadcastListener action=");
        String action = this.action;
        String listenerNames = null;
        // With "a.b.CONNECTED" this appends "CONNECTED"; an action with no dot is appended whole,
        // because the action itself is the fallback.
        sb.append(kotlin.text.StringsKt.substringAfterLast(action, ".", action));
        sb.append(" to listeners->");
        List<ResultListener> listeners = this.repository.statusListeners;
        // If any of these checks fails, listenerNames stays null and append writes the text
        // "null".
        if (listeners != null) {
            Iterator<ResultListener> iterator = listeners.iterator();
            if (iterator != null) {
                Sequence<ResultListener> sequence = SequencesKt.asSequence(iterator);
                // joinToString gets limit -1, so every listener is named and the "..." marker
                // never appears; an empty list yields "".
                if (sequence != null) {
                    // Space-separated simple class names of the registered listeners.
                    listenerNames = SequencesKt.joinToString(sequence, " ", "", "", -1, "...", SimpleNameMapper.INSTANCE);
                }
            }
        }
        sb.append(listenerNames);
        return sb.toString();
    }
}

/*
 * Collects key/value pairs for a disconnect record in insertion order and writes them as a flat
 * JSON object. putStatus() is gated by shouldSkip(), which requires a non-empty sessionId equal to
 * SessionHolder.sessionId and enabled true, while put() accepts any key directly. Unlike
 * ConnectionLog, keys have no fixed positions and no key count is enforced here.
 */
package app.net.logging;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DisconnectBuilder {

    public long startTime;
    public boolean finished;
    public final Function1<String, Unit> end;
    public int capacity;
    public String sessionId;
    public final ArrayList<DisconnectEntry<String, Object>> entries;
    public boolean enabled;

    @SuppressWarnings("unchecked")
    public DisconnectBuilder(Function1<? super String, Unit> end) {
        this.end = (Function1<String, Unit>) end;
        // Only the initial list size; put() appends past 12 without a limit.
        capacity = 12;
        sessionId = "";
        entries = new ArrayList<>(capacity);
        enabled = true;
    }

    /**
     * A skipped call records nothing; on an active builder putStatus(2) stores s=2.
     */
    public final DisconnectBuilder putStatus(int status) {
        if (shouldSkip()) {
            return this;
        }
        put("s", status);
        return this;
    }

    /**
     * put data into builder.
     */
    public final void put(String key, Object value) {
        // A repeated key overwrites its value in place and keeps its first position.
        DisconnectEntry<String, Object> entry = null;
        for (DisconnectEntry<String, Object> e : entries) {
            if (Objects.equals(e.key, key)) {
                entry = e;
                break;
            }
        }
        if (entry != null) {
            entry.value = value;
        }
        if (entry == null) {
            entries.add(new DisconnectEntry<>(key, value));
        }
    }

    public final boolean finished() {
        return finished;
    }

    /**
     * Same three checks as ConnectionLog.shouldSkip(): empty id, an id that differs from the
     * global session, or disabled.
     */
    public final boolean shouldSkip() {
        if (TextUtils.isEmpty(sessionId)) {
            return true;
        }
        if (!Objects.equals(sessionId, SessionHolder.sessionId)) {
            return true;
        }
        return !enabled;
    }

    /**
     * Example: put("s", 2) then put("x", "y") yields {"s":2,"x":"y"}; with no entries the result
     * is {}.
     */
    public final String toJson() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        int i = 0;
        for (DisconnectEntry<String, Object> entry : entries) {
            // numbers are written without quotes
            boolean flag = entry.value instanceof Number;
            builder.append(i != 0 ? "," : "");
            builder.append("\"");
            builder.append(entry.key);
            builder.append("\"");
            builder.append(":");
            builder.append(flag ? "" : "\"");
            builder.append(entry.value);
            builder.append(flag ? "" : "\"");
            i++;
        }
        builder.append("}");
        String json = builder.toString();
        final class DisconnectOverview implements Function0<Object> {
            @Override
            public Object invoke() {
                return "log disconnect overview " + String.valueOf(builder);
            }
        }
        new DisconnectOverview();
        return json;
    }

    /**
     * Pair with a mutable value so put() can overwrite it.
     */
    public static final class DisconnectEntry<First, Second> {
        public final First key;
        public Second value;

        public DisconnectEntry(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }
}

/*
 * Builds a connection record of 13 fixed keys, each stored in its own array slot, so toJson()
 * writes them in one order. The put* helpers first call shouldSkip(), which blocks writes unless
 * this log's sessionId is set, matches SessionHolder.sessionId and enabled is true; put() itself
 * has no such gate. finish() sends the JSON to end only when all 13 slots are filled, and
 * otherwise disables the log. release() empties the slots so later puts store nothing.
 */
package app.net.logging;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConnectionLog {

    /**
     * Set by finish() on both outcomes; finished() returns it.
     */
    public boolean finished;
    /** Set once StartAction has seeded the session keys. */
    public boolean started;
    /**
     * Base for putTotalTime(), which records the current time minus this value in milliseconds.
     */
    public long startTime;
    /**
     * Receives toJson() from finish() when every slot is filled.
     */
    public final Function1<String, Unit> end;
    public int capacity;
    /**
     * Must be non-empty and equal the current SessionHolder.sessionId, or every put* helper and
     * finish() return without effect; once a new global session id is generated, an older log
     * stops recording.
     */
    public String sessionId;
    /**
     * Starts at 1; putRetryCount() records the current value and then increments it, so successive
     * calls record 1, 2, 3.
     */
    public int retryCount;
    /**
     * Indexed by the key-to-position switch in put(); null after release().
     */
    public ConnectionEntry<String, Object>[] slots;
    /**
     * Cleared by finish() when slots are missing, which makes shouldSkip() true for all later put*
     * calls.
     */
    public boolean enabled;

    @SuppressWarnings("unchecked")
    public ConnectionLog(Function1<? super String, Unit> end) {
        this.end = (Function1<String, Unit>) end;
        // Must equal the number of keys mapped in put(), because finish() compares the filled-slot
        // count against it.
        capacity = 13;
        sessionId = "";
        retryCount = 1;
        slots = new ConnectionEntry[capacity];
        enabled = true;
    }

    /**
     * Example: sessionId "" returns true; a sessionId equal to the global id with enabled true
     * returns false.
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
     * put data into builder.
     */
    public final void put(String key, Object value) {
        // Slots may be null, so the existing key is looked up null-safely; a key already present
        // is overwritten in place and keeps its slot.
        ConnectionEntry<String, Object>[] current = slots;
        ConnectionEntry<String, Object> entry = null;
        if (current != null) {
            for (ConnectionEntry<String, Object> e : current) {
                if (Objects.equals(e != null ? e.key : null, key)) {
                    entry = e;
                    break;
                }
            }
        }
        if (entry != null) {
            entry.value = value;
        }
        if (entry == null) {
            ConnectionEntry<String, Object>[] target = slots;
            if (target != null) {
                // every key has a fixed position in the output
                int index;
                // Unknown keys throw IllegalArgumentException, so only these 13 keys can be
                // stored; for example key "d" lands in slot 8.
                switch (key) {
                    case "u":
                        index = 0;
                        break;
                    case "a":
                        index = 1;
                        break;
                    case "v":
                        index = 2;
                        break;
                    case "c":
                        index = 3;
                        break;
                    case "p":
                        index = 4;
                        break;
                    case "t":
                        index = 5;
                        break;
                    case "r":
                        index = 6;
                        break;
                    case "s":
                        index = 7;
                        break;
                    case "d":
                        index = 8;
                        break;
                    case "n":
                        index = 9;
                        break;
                    case "e":
                        index = 10;
                        break;
                    case "cc":
                        index = 11;
                        break;
                    case "ts":
                        index = 12;
                        break;
                    default:
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                }
                target[index] = new ConnectionEntry<>(key, value);
            }
        }
    }

    public final boolean finished() {
        return finished;
    }

    public final ConnectionLog putTotalTime() {
        if (shouldSkip()) {
            return this;
        }
        // Example: startTime 1000 and a current time of 4500 records t=3500.
        long total = System.currentTimeMillis() - startTime;
        put("t", total);
        final class LogConnectionTotalTime implements Function0<Object> {
            @Override
            public Object invoke() {
                return "log connection overview t=" + (System.currentTimeMillis() - startTime);
            }
        }
        new LogConnectionTotalTime();
        return this;
    }

    /**
     * A skipped call returns before the increment, so the counter only advances when r is actually
     * recorded.
     */
    public final ConnectionLog putRetryCount() {
        if (shouldSkip()) {
            return this;
        }
        put("r", retryCount);
        final class LogConnectionRetryCount implements Function0<Object> {
            @Override
            public Object invoke() {
                return "log connection overview r=" + retryCount;
            }
        }
        new LogConnectionRetryCount();
        // Incremented after put, so the recorded r is the value before this call.
        retryCount++;
        return this;
    }

    public final ConnectionLog putDuration(long duration) {
        if (shouldSkip()) {
            return this;
        }
        put("d", duration);
        new LogConnectionDuration(duration);
        return this;
    }

    public final ConnectionLog putSuccess(boolean success) {
        if (shouldSkip()) {
            return this;
        }
        // Stored as 1 or 0 so toJson() writes it unquoted as a number.
        put("s", success ? 1 : 0);
        new LogConnectionSuccess(success);
        return this;
    }

    public final ConnectionLog putPermitted(boolean permitted) {
        if (shouldSkip()) {
            return this;
        }
        // Inverted: permitted true is stored as 0 and false as 1.
        put("p", !permitted ? 1 : 0);
        new LogConnectionPermitted(permitted);
        return this;
    }

    public final ConnectionLog finish() {
        if (shouldSkip()) {
            return this;
        }
        ConnectionEntry<String, Object>[] current = slots;
        if (current != null) {
            ArrayList<ConnectionEntry<String, Object>> list = new ArrayList<>();
            // Counts slots holding a key, which after release() or with gaps is fewer than
            // capacity.
            for (ConnectionEntry<String, Object> entry : current) {
                if ((entry != null ? entry.key : null) != null) {
                    list.add(entry);
                }
            }
            // Example: 12 of 13 filled skips end, clears enabled and still sets finished; all 13
            // filled call end, set finished and leave enabled true.
            if (list.size() == capacity) {
                end.invoke(toJson());
                finished = true;
                return this;
            }
        }
        final class LogConnectionMapSizeError implements Function0<Object> {
            @Override
            public Object invoke() {
                ConnectionEntry<String, Object>[] array = slots;
                return "log connection overview map key size is "
                        + (array != null ? Integer.valueOf(array.length) : null)
                        + " not in a correct state " + toJson();
            }
        }
        new LogConnectionMapSizeError();
        enabled = false;
        finished = true;
        return this;
    }

    /**
     * Clears every slot and then drops the array. Afterwards put() stores nothing and toJson()
     * returns {}.
     */
    public final void release() {
        for (int i = 0; i < capacity; i++) {
            ConnectionEntry<String, Object>[] current = slots;
            if (current != null) {
                current[i] = null;
            }
        }
        slots = null;
    }

    /**
     * Walks every slot in index order, so keys come out as u,a,v,c,p,t,r,s,d,n,e,cc,ts whatever
     * order they were put in; numbers are bare and other values quoted.
     */
    public final String toJson() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        ConnectionEntry<String, Object>[] current = slots;
        if (current != null) {
            int i = 0;
            for (ConnectionEntry<String, Object> entry : current) {
                // numbers are written without quotes
                boolean flag = (entry != null ? entry.value : null) instanceof Number;
                builder.append(i != 0 ? "," : "");
                builder.append("\"");
                builder.append(entry != null ? entry.key : null);
                builder.append("\"");
                builder.append(":");
                builder.append(flag ? "" : "\"");
                builder.append(entry != null ? entry.value : null);
                builder.append(flag ? "" : "\"");
                i++;
            }
        }
        builder.append("}");
        String json = builder.toString();
        final class LogConnectionOverview implements Function0<Object> {
            @Override
            public Object invoke() {
                return "log connection overview " + String.valueOf(builder);
            }
        }
        new LogConnectionOverview();
        return json;
    }

    /**
     * Key/value pair whose value stays mutable so put() can overwrite a key without moving its
     * slot.
     */
    public static final class ConnectionEntry<First, Second> {
        public final First key;
        public Second value;

        public ConnectionEntry(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }

}

/*
 * Collects key/value pairs for a connect-start record in insertion order and writes them as a flat
 * JSON object. put() adds a key or overwrites an existing one. When the fifth distinct key
 * arrives, put() sends toJson() to the end callback and clears enabled. Later overwrites change
 * entries but do not trigger end again while capacity stays 5.
 */
package app.net.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConnectStartBuilder {

    /**
     * Receives the finished JSON, called from put() on the add that brings the list to capacity.
     */
    public final Function1<String, Unit> end;
    public int capacity;
    public String sessionId;
    public final List<String> hashList;
    /**
     * Insertion-ordered, so toJson() writes keys in the order they were first put.
     */
    public final ArrayList<StartEntry<String, Object>> entries;
    /**
     * Cleared once the record is sent; put() does not read it.
     */
    public boolean enabled;

    @SuppressWarnings("unchecked")
    public ConnectStartBuilder(Function1<? super String, Unit> end) {
        this.end = (Function1<String, Unit>) end;
        // This is only the initial list capacity, so put() can still append more than five
        // entries.
        capacity = 5;
        sessionId = "";
        hashList = Collections.singletonList("727e6ff011251aab2c84d84cd182539a");
        entries = new ArrayList<>(capacity);
        enabled = true;
    }

    /**
     * Example: put("a", 1) then put("b", "x") yields {"a":1,"b":"x"}; with no entries the result
     * is {}. Values are written through their toString().
     */
    public final String toJson() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        int i = 0;
        for (StartEntry<String, Object> entry : entries) {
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
        final class ConnectStartBuilderOverview implements Function0<Object> {
            @Override
            public Object invoke() {
                return "ConnectStartBuilder overview " + String.valueOf(builder);
            }
        }
        new ConnectStartBuilderOverview();
        return json;
    }

    /**
     * put data into builder.
     */
    public final void put(String key, Object value) {
        // A repeated key is found here and overwritten in place, so it does not grow the list and
        // only distinct keys count toward capacity.
        StartEntry<String, Object> entry = null;
        for (StartEntry<String, Object> e : entries) {
            if (Objects.equals(e.key, key)) {
                entry = e;
                break;
            }
        }
        if (entry != null) {
            entry.value = value;
        }
        if (entry == null) {
            entries.add(new StartEntry<>(key, value));
            // Complete once every key is in: the record goes to end, and the repository then
            // starts a new builder.
            if (entries.size() == capacity) {
                // Fires on the add that makes the size exactly 5: five distinct keys send once,
                // and a sixth key makes the size 6, so it is stored but not sent.
                end.invoke(toJson());
                enabled = false;
            }
        }
    }

    /**
     * Pair whose value stays mutable so put() can overwrite it without reordering the list.
     */
    public static final class StartEntry<First, Second> {
        public final First key;
        public Second value;

        public StartEntry(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }

}

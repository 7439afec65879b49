/*
 * A zero-argument function that builds "utm_source " followed by the given map's string form, for
 * example "utm_source {a=b}"; a null map gives "utm_source null".
 */
package app.connection;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UtmSourceLog extends Lambda implements Function0 {
    public final HashMap map;

    public UtmSourceLog(HashMap map) {
        super(0);
        this.map = map;
    }

    @Override
    public final Object invoke() {
        return "utm_source " + String.valueOf(this.map);
    }
}

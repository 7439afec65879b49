/*
 * Builds a log line on demand from an mcc map. HashMap.toString prints it as {key=value, ...} in
 * hash order, and a null map prints "null".
 */
package app.connection;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LastMccListMessage extends Lambda implements Function0 {
    public final HashMap mccMap;

    public LastMccListMessage(HashMap hashMap) {
        super(0);
        this.mccMap = hashMap;
    }

    @Override
    public Object invoke() {
        return "last mcc list is = " + this.mccMap;
    }
}

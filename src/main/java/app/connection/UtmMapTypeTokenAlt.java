/*
 * Captures the same map type as UtmMapTypeToken, a String key to a list of Integers, for Gson
 * deserialization.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public final class UtmMapTypeTokenAlt extends TypeToken<HashMap<String, List<? extends Integer>>> {
}

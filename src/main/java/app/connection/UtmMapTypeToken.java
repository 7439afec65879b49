/*
 * Captures a map from String to a list of Integers so Gson can deserialize such JSON objects with
 * typed values.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public final class UtmMapTypeToken extends TypeToken<HashMap<String, List<? extends Integer>>> {
}

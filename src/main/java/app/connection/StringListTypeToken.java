/*
 * Captures List<? extends String> so Gson can deserialize a JSON array of strings into a typed
 * list.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken
        extends TypeToken<List<? extends String>> {
}

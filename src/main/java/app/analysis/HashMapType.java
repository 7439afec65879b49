/*
 * Gives Gson the full generic type HashMap<String, Object> for serialization.
 */
package app.analysis;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class HashMapType extends TypeToken<HashMap<String, Object>> {
    public HashMapType() {
    }
}

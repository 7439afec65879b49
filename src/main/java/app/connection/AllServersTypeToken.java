/*
 * Captures the generic type AllServers2 so Gson can deserialize ServerCache's stored server list.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers2;

public final class AllServersTypeToken extends TypeToken<AllServers2> {
}

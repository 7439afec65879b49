/*
 * Captures the ConnectionConfig type so Gson can deserialize the stored connection config in
 * ServerCache.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.ConnectionConfig;

public final class ConnectionConfigTypeToken
        extends TypeToken<ConnectionConfig> {
}

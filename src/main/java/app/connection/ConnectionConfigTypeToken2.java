/*
 * Gson TypeToken that keeps ConnectionConfig as its runtime type argument.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.ConnectionConfig;

public final class ConnectionConfigTypeToken2 extends TypeToken<ConnectionConfig> {
}

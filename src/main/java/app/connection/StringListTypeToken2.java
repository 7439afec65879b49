/*
 * Gson TypeToken that keeps List<? extends String> as its runtime type argument.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken2 extends TypeToken<List<? extends String>> {
}

/*
 * Returns value unless it is null, then falls back to string; an empty value is returned as is.
 */
package com.solrivex.tool.string;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtils {

    @NotNull
    public static String orDefault(@Nullable String value, @NotNull String string) {
        return value == null ? string : value;
    }
}

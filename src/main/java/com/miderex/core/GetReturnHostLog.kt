package com.miderex.core

/**
 * Formats only the first triple's host map as key-value pairs joined by spaces; an empty list or a
 * null map prints null.
 */
class GetReturnHostLog(private val list: List<Triple<*, *, HashMap<String, String>?>>) : () -> String {
    override fun invoke(): String {
        return "get return host=${list.getOrNull(0)?.third?.entries?.joinToString(" ") { "${it.key}-${it.value}" }}"
    }
}

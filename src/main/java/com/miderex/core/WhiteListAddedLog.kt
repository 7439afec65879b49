package com.miderex.core

/**
 * Joins the hosts with spaces into a message saying they were added to the white list.
 */
class WhiteListAddedLog(private val hosts: List<String>) : () -> String {
    override fun invoke(): String {
        return "added ${hosts.joinToString(separator = " ") { it }} to white list"
    }
}

package com.miderex.core

/**
 * Joins the given hosts with spaces into a removal message; a null list prints null.
 */
class RemoveWhiteListIpsLog(private val hosts: List<String>?) : () -> String {
    override fun invoke(): String {
        return "start remove ${hosts?.joinToString(" ") { it }} added whitelist ips"
    }
}

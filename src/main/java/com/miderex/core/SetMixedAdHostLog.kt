package com.miderex.core

/**
 * Lists each host entry as key_value, then the map's hashCode, which depends on its entries, so
 * equal maps print equal codes.
 */
class SetMixedAdHostLog(private val hosts: HashMap<String, String>) : () -> String {
    override fun invoke(): String {
        return "set ad(mixed) host=${hosts.entries.joinToString(" ") { "${it.key}_${it.value}" }} to ${hosts.hashCode()}"
    }
}

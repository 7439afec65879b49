/*
 * Formats, when invoked, a local DNS result log line listing every resolved address as text,
 * space-separated.
 */
package app.dns

import java.net.InetAddress
import n.b.a.s3

/** 本地消息message */
class LocalResultLogMessage(private val request: s3,private val host: String,private val addresses: Array<InetAddress>) : () -> String {
    override fun invoke(): String = "Local DNS(type=${request.j().E()},host=$host) result=${addresses.map(InetAddress::getHostAddress).joinToString(" ")}" }

/*
 * Formats, when invoked, a local DNS result log line listing every resolved address as text,
 * space-separated.
 */
package app.dns

import java.net.InetAddress
import org.xbill.DNS.Message

/** 本地消息message */
class LocalResultLogMessage(private val request: Message,private val host: String,private val addresses: Array<InetAddress>) : () -> String {
    override fun invoke(): String = "Local DNS(type=${request.question.type},host=$host) result=${addresses.map(InetAddress::getHostAddress).joinToString(" ")}" }

/*
 * Builds a log line for a local DNS request, formatting only when invoked.
 */
package app.dns

import org.xbill.DNS.Message

/** 本地消息message */
class LocalRequestLogMessage(private val request: Message,private  val host: String) : () -> Any {
    override fun invoke(): Any {
        return "Get a Local request DNS(type=${request.question.type},host=$host)" }
}

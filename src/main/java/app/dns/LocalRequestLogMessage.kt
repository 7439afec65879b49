/*
 * Builds a log line for a local DNS request, formatting only when invoked.
 */
package app.dns

import n.b.a.s3

/** 本地消息message */
class LocalRequestLogMessage(private val request: s3,private  val host: String) : () -> Any {
    override fun invoke(): Any {
        return "Get a Local request DNS(type=${request.j().E()},host=$host)" }
}

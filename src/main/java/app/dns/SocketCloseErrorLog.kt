/*
 * Singleton supplier of the log text for a failed datagram socket close.
 */
package app.dns

object SocketCloseErrorLog : () -> Any {
    override fun invoke(): Any = "Local resolve datagram socket close error" }

/*
 * Singleton supplier of a fixed log message for a local resolve failure.
 */
package app.dns

object LocalResolveErrorLog2 : () -> Any {
    override fun invoke(): Any = "Local resolve error" }

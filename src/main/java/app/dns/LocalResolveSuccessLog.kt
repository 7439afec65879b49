/*
 * Supplies, on invocation, a log line reporting that a host resolved locally.
 */
package app.dns

/** 本地消息log */
class LocalResolveSuccessLog(private val host: String) : () -> Any {
    override fun invoke(): Any = "Local resolving $host success by 8.8.8.8" }

package core.vpn.engine.trace

/** Call-source tracing of the SDK's debug log. Nothing in the tree reads what it would collect, so init starts nothing. */
object MethodSourceCollector {
    @JvmStatic
    fun init() {
    }
}

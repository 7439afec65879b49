package com.miderex.core

/**
 * Names the mode whiteList when the flag is true, otherwise blackList, plus the invoking thread's
 * id.
 */
class ProxyListModeLog(private val whiteList: Boolean) : () -> Any {
    override fun invoke(): Any {
        return "using proxy list mode is ${if (whiteList) "whiteList" else "blackList"} change vpn settings on thread: ${Thread.currentThread().id}"
    }
}

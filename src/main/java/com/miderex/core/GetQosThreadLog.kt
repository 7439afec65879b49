package com.miderex.core

/**
 * Reports the id of the thread that invokes it, read at call time rather than creation.
 */
object GetQosThreadLog : () -> Any {
    override fun invoke(): Any {
        return "current thread on getQos method is ${Thread.currentThread().id}"
    }
}

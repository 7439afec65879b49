/*
 * Lazy log-message supplier that returns the fixed header line for the server table rows.
 */
package com.miderex.sdk.connection

internal data object TableHeaderMessage :() -> String {
    override fun invoke(): String {
        return "| premium |  地区   | udp丢包率(38个来回)  |  google_204失败率(19个请求) | udp错误率(防火墙) | ping值 | status.json | 评分 |"
    }
}

package com.miderex.core

import app.dns.DnsEndpoint
import com.miderex.core.proxy.ProxyConfig
import com.miderex.core.model.QosResult
import java.io.File
import kotlin.math.ceil

// Runs the DNS quality test for one proxy and pairs the proxy with its measured result and the test's host map.
class TestDnsQosCoroutine(
	private val service: BaseVpnService,
	private val proxy: ProxyConfig,
	private val channelSelector: DnsEndpoint,
	private val file: File
) {

	/**
	 * The stats must hold at least five entries, or the indexing below throws.
	 */
	suspend fun run()= service.testDnsQos(proxy, channelSelector, service.qosDispatcher, file).run {
		val stats = first
		// The stats are passed as 1, 0, 2 then 3, in the order of the QosResult parameters. The
		// fifth is rounded up, so 2.1 becomes 3.
		val result = QosResult(
			proxy.ip(),
			proxy.host(),
			proxy.country(),
			proxy.city(),
			proxy.port,
			proxy.protocol,
			proxy.weight,
			stats[1].toFloat(),
			stats[0].toFloat(),
			stats[2].toFloat(),
			stats[3].toFloat(),
			ceil((stats[4].toFloat())).toInt()
		)
		// The proxy, its result and the test's host map are returned together.
		Triple(proxy, result, second)
	}
}

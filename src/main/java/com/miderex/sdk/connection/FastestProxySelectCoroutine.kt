/*
 * Picks a server for a first connection. It measures UDP QoS for the given proxies, rates every
 * server and returns one that passes the configured failure-rate limits. invoke() makes sure the
 * VpnRepository singleton exists and waits for the QoS list. It then writes the status, rates and
 * ping into each CityWithOneServerVo in place, so the caller's objects see the new values. Servers
 * are scored into tempRating, sorted and checked with isBelowThreshold. Servers that fail the
 * limits are reported through the PingListener.
 */
package com.miderex.sdk.connection

import app.analysis.BuryingPoint
import app.analysis.ProxyQosListAction
import app.analysis.SingleConnectEndAction
import com.miderex.core.proxy.ProxyConfig
import com.miderex.core.model.QosResult
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.control.PingListener
import kotlinx.coroutines.launch

internal class FastestProxySelectCoroutine(
    private val proxies: List<ProxyConfig>,
    private val servers: ArrayList<Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server>?>,
    private val cityId: Int?,
    private val config: ConnectionConfig,
    private val listener:PingListener
) {
    /**
     * Returns null when the list is empty or no server passes the limits.
     */
    suspend operator fun invoke(): Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server>? {
        // Lazily create the shared repository instance
        if (VpnRepository.instance == null) {
            // Double-checked locking, so that concurrent callers create only one repository.
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        // Suspends on receive() until the QoS list arrives. It is sorted by ascending dropRate, so
        // when two results share a host and port, the lookups below take the one with the lower
        // drop rate.
        val rrs = VpnRepository.instance!!.getUdpQos(proxies).receive().sortedWith(ProxyQosComparator())

        BuryingPoint.instance.launch(ProxyQosListAction(null))
        BuryingPoint.instance.launch(
            SingleConnectEndAction(null)
        )

        // Copy the measured QoS values of the matching proxy (same host and port) onto each server
        servers.forEach { sn->
            sn?.second?.apply {
                // A server with no matching result gets status 2 and rates of 1f below, while
                // testPing keeps its previous value.
                status = rrs.firstOrNull {
                    sn.first?.host == it.host && sn.first?.port == it.port
                } ?.status ?: 2

            }
            sn?.second?.apply {
                dropRate = rrs.firstOrNull {
                    sn.first?.host == it.host && sn.first?.port == it.port
                } ?.dropRate ?: 1f
            }
            sn?.second?.apply {
                errorRate = rrs.firstOrNull {
                    sn.first?.host == it.host && sn.first?.port == it.port
                } ?.errorRate ?: 1f
            }
            sn?.second?.apply {
                tcpFailRate = rrs.firstOrNull {
                    sn.first?.host == it.host && sn.first?.port == it.port
                } ?.tcpFailRate ?: 1f
            }
            sn?.second?.apply {
                testPing = rrs.firstOrNull {
                    sn.first?.host == it.host && sn.first?.port == it.port
                }?.ping?.toInt() ?: testPing
            }
            // Status 0 from the matched result also marks the Server entry unavailable.
            if (sn?.second?.status == 0) {
                sn.third.unavailable = true
            }
        }

        val r2:Float = 1f
        val r3:Float = 1f
        val r4:Int = 2000
        val ss = {
            """
                ----------------------------------------- |
                ---------- calc servers rating(初连前，服务从插服器接口获取)----------------------|
                --------Threshold: ping_max_boundary=$r4, $r2 $r3 failure------|
                ----------------------------------------- |
                """.trimIndent()
        }

        val ss1 = ArrayList< Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server>?>();
        servers.forEach { sn->
            val drop_rate_score = sn?.second?.dropRate ?: 1f
            // Ping is capped at 2000, so 3500 ms counts as 2000 and gives a ping boundary of
            // 1000/2000 = 0.5.
            val ping_score = sn?.second?.testPing?.let { ConnectionUtil.minInt(it, 2000) } ?: 2000
            val failure_rate_udp_score = sn?.second?.errorRate ?: 1f
            val failure_rate_tcp_score = sn?.second?.tcpFailRate ?: 1f

            val ping_score_boundary = ConnectionUtil.minFloat(1000f/ping_score, 12f)

            // Loss and error rates weighted by ping, plus the TCP failure rate
            val rating = (1 - drop_rate_score - failure_rate_udp_score) * (ping_score_boundary / 12f) * 132 + (1 - failure_rate_tcp_score / r3) * 66
            sn?.second?.tempRating = rating.toInt()
            val ss = {
                "get ${sn?.second?.cityName} rating is ${sn?.second?.tempRating}"
            }
            ss1.add(sn)
        }
        // Sorts a copy that keeps null entries, and ConnectionUtil.serverComparator alone sets the
        // order in which candidates are tried.
        val ss_ = ss1.sortedWith(ConnectionUtil.serverComparator)


        val ssss = {
            """
                ----------------------------------------- |
                ---------- servers rating result(初连前，服务从插服器接口获取)-------------------------|
                " ${CityServerLabel.invoke(ss_.getOrNull(0))}, ${ss_.getOrNull(0)?.second?.tempRating} "
                " ${CityServerLabel.invoke(ss_.getOrNull(1))}, ${ss_.getOrNull(1)?.second?.tempRating} "
                " ${CityServerLabel.invoke(ss_.getOrNull(2))}, ${ss_.getOrNull(2)?.second?.tempRating} "
                " ${CityServerLabel.invoke(ss_.getOrNull(3))}, ${ss_.getOrNull(3)?.second?.tempRating} "
                " ${CityServerLabel.invoke(ss_.getOrNull(4))}, ${ss_.getOrNull(4)?.second?.tempRating} "
                " ${CityServerLabel.invoke(ss_.getOrNull(5))}, ${ss_.getOrNull(5)?.second?.tempRating} "
                """.trimIndent()
        }

        // Without a cityId, the first passing server in sorted order wins. With one, a passing
        // server from that city is preferred, falling back to the first passing server of any
        // city.
        var competentServr = if(cityId == null) {
            ss_.firstOrNull {
                isBelowThreshold(it)
            } } else {
            val sh = ss_.filter {
                isBelowThreshold(it)
            };
            sh.find {
                it?.second?.cityId == cityId
                } ?: sh.firstOrNull()
        }

        // Each non-null server outside the limits is handed, with the listener, to
        // ConnectionUtil.launchServerReport.
        ss_.filter { !isBelowThreshold(it) }.filterNotNull().forEach {
            @Suppress("UNCHECKED_CAST")
            ConnectionUtil.launchServerReport(listener, it as Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>);
        }

        val tb = {
            """
            ----------------------------------------- |
            ----------初连前挑选出server(复用原本的逻辑，loss relia)-------|
            csid ${competentServr?.second?.cityId}, name ${competentServr?.second?.cityName}
            drop_rate ${competentServr?.second?.dropRate}
            error_rate ${competentServr?.second?.errorRate}
            tcp_fail_rate ${competentServr?.second?.tcpFailRate}
            ping ${competentServr?.second?.testPing}
            ----------------------------------------- |
            """.trimIndent()
        }
        return competentServr
    }

    /**
     * A null triple or city entry passes null rates, leaving ConnectionUtil.isBelowFailureRates to
     * decide how such entries count.
     */
    private fun isBelowThreshold(s: Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server>?): Boolean {
        val p = config
        val err = s?.second?.errorRate
        val drop = s?.second?.dropRate
        val tcpfail = s?.second?.tcpFailRate

        return ConnectionUtil.isBelowFailureRates(p, err, drop, tcpfail)
    }

    /**
     * Orders QoS results by ascending dropRate. An element that is not a QosResult throws
     * ClassCastException.
     */
    class ProxyQosComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as QosResult).dropRate, (b as QosResult).dropRate)
        }
    }
}

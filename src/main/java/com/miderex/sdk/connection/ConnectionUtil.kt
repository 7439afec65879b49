package com.miderex.sdk.connection

import androidx.core.content.edit
import app.connection.LastMccListMessage
import app.connection.ServerCache
import app.connection.UtmMapTypeToken
import app.connection.service.PingApi
import app.connection.util.ClientInfo
import app.connection.storage.AppMemory as Memory
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.AllServers2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object ConnectionUtil {
    /**
     * 主动获取服务地址列表
     */
    @Suppress("KotlinConstantConditions")
    suspend fun getAllServers(api: PingApi): AllServers2? {
        val lastDomainFailed = AtomicBoolean(false)
        val candidateReported = AtomicBoolean(false)
        val failure = Ref.ObjectRef<Exception?>()
        val start = System.currentTimeMillis()
        var result: AllServers2? = null
        val code = Ref.IntRef()

        coroutineScope {
            // 最多 10 秒，超时立刻结束
            launch {
                fetchServersTimeout(lastDomainFailed, candidateReported, failure)
            }

            launch {
                fetchAllServers(lastDomainFailed, candidateReported, failure, api, start)?.let { result = it }
            }

            launch {
                getServersViaProxy(lastDomainFailed, candidateReported, failure, api, start, code)?.let { result = it }
            }
        }
        return result
    }

    /**
     * 最多 10 秒，超时立刻结束
     */
    private suspend fun fetchServersTimeout(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>
    ) {
        suspendDelay(10_000L, listOf(lastFailed, candidateFailed))
        if (lastEx.element == null) {
            lastEx.element = CancellationException("fetch servers exceed 10s")
        }
    }

    /**
     * 直接请求地址列表
     */
    private suspend fun fetchAllServers(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>,
        api: PingApi,
        start: Long
    ): AllServers2? {
        return try {
            val data = api.getAll(
                ClientInfo.serverListKey(),
                Memory.getInstance().context().packageName
            )
            // 存储最新的MCC数据
            data?.mcc?.takeIf { it.isNotEmpty() }?.let { mccMap ->
                // 1. 转换Map为JSON字符串
                val jsonStr = ServerCache.INSTANCE.gson().toJson(mccMap, UtmMapTypeToken().type)
                // 2. 更新内存中的MCC列表
                LastMccListMessage(mccMap)
                // 3. 持久化到SharedPreferences
                Memory.getInstance().prefs().edit { putString("LastMccList", jsonStr) }
            }
            require(AllServers2.hasServers(data)) { "data list is empty -$data" }
            return data
        } catch (e: Exception) {
            candidateFailed.set(true)
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(lastFailed))
            lastEx.element = e
            return null
        }
    }

    /**
     * 通过接口服务器获取地址列表
     */
    private suspend fun getServersViaProxy(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>,
        api: PingApi,
        start: Long,
        code: Ref.IntRef
    ): AllServers2? {
        val interfaceServerRef = Ref.ObjectRef<ProxyConfig?>()
        try {
            val server = getInterfaceServer()
                ?: throw IllegalArgumentException("no interface server can be found")
            interfaceServerRef.element = server

            val url = "http://${server.host()}:800/${ClientInfo.serverListFile()}.json"
            val data = api.getAllFromUrl(url)

            data?.mcc?.takeIf { it.isNotEmpty() }?.let { mccMap ->
                val jsonStr = ServerCache.INSTANCE.gson().toJson(mccMap, UtmMapTypeToken().type)
                LastMccListMessage(mccMap)
                Memory.getInstance().prefs().edit { putString("LastMccList", jsonStr) }
            }
            if (AllServers2.hasServers(data)) {
                code.element = AllServers2.integrityCode(data)
                if (code.element == 4) {
                    return data
                }
            } else {
                throw IllegalArgumentException("data list is empty -$data")
            }

            // 等待另一路请求失败或超时
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(candidateFailed))

            return data
        } catch (e: Exception) {
            lastFailed.set(true)
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(candidateFailed))
            lastEx.element = e
            return null
        }
    }

    /**
     * 解密
     */
    private suspend fun decodeServerData(serverData: String): String {
        return Coder.decodeAsync(
            Memory.getInstance().context(),
            serverData.trim(),
            null
        ).await()
    }
}

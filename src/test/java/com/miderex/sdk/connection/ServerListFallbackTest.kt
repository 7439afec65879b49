/*
 * Tests where ConnectionUtil.getAllServers takes the server list from as network sources fail: the
 * API, then the interface server found through the embedded list, and in the end the list embedded
 * in the app. Fake PingApi objects throw IOException from chosen calls and pass the other calls on
 * to the real API from Injection, which talks to the shared stub server. It also checks that one
 * quick answer ends the wait, and that ServerCache expires a stored list after half an hour.
 */
package com.miderex.sdk.connection

import android.app.Application
import app.connection.Injection
import app.connection.ServerCache
import app.connection.service.PingApi
import app.connection.storage.AppMemory
import app.core.connection.LocationRepository
import com.miderex.sdk.Coder
import com.miderex.sdk.SdkStubServer
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerListFallbackTest {
    /**
     * These are the server ids, in order, that both the stub server and the embedded list give.
     */
    private val ids = listOf(100101, 100102, 100201, 100301)

    /**
     * Takes the single server of each normal group; single() fails the test if a group holds more
     * or fewer than one.
     */
    private fun AllServers2.serverIds() = normalServers!!.map { it.serversList!!.single().serverId }

    @Test
    fun interfaceServerThenEmbeddedListWhenTheApiFails() = runBlocking {
        SdkStubServer.start()
        // Clears the in-memory state and cache, so the list has to be fetched and cannot be read
        // back from an earlier test.
        AppMemory.instance = null
        ServerCache.allServersCache = null
        val api = Injection.get(PingApi::class.java)
        val apiDown = object : PingApi {
            override suspend fun getAll(key: String, packageName: String): AllServers2? = throw IOException("api down")
            override suspend fun getAllFromUrl(url: String): AllServers2? = api.getAllFromUrl(url)
        }

        // the interface server, found through the embedded list, gives the list
        assertEquals(ids, ConnectionUtil.getAllServers(apiDown)!!.serverIds())
        // The stub server's request log shows the interface endpoint was asked for /servers.json.
        assertTrue(SdkStubServer.get("/_stub/requests?endpoint=interface").contains("/servers.json"))

        val allDown = object : PingApi {
            override suspend fun getAll(key: String, packageName: String): AllServers2? = throw IOException("api down")
            override suspend fun getAllFromUrl(url: String): AllServers2? = throw IOException("interface down")
        }
        // With both calls failing, getAllServers returns null and does not fall back to the
        // embedded list itself.
        assertNull(ConnectionUtil.getAllServers(allDown))

        // with nothing cached, the list embedded in the app is used
        val embedded = LocationRepository.getInstance().getLocalAllServers()!!
        assertEquals(ids, embedded.serverIds())
        // Coder.decode turns the stored config into text that holds the proxy port 8388.
        assertTrue(Coder.decode(embedded.normalServers!![0].serversList!![0].config!!).contains("8388"))
    }

    @Test
    fun aQuickAnswerEndsTheWaitForTheOtherRequest() = runBlocking {
        SdkStubServer.start()
        val api = Injection.get(PingApi::class.java)
        val interfaceDown = object : PingApi {
            override suspend fun getAll(key: String, packageName: String): AllServers2? = api.getAll(key, packageName)
            override suspend fun getAllFromUrl(url: String): AllServers2? = throw IOException("interface down")
        }
        val start = System.currentTimeMillis()
        assertEquals(ids, ConnectionUtil.getAllServers(interfaceDown)!!.serverIds())
        // The API answers while the interface request fails at once, and the whole call has to
        // return in under 5 seconds.
        assertTrue(System.currentTimeMillis() - start < 5_000)
    }

    @Test
    fun aStoredListExpiresHalfAnHourAfterItWasStored() {
        val kept = ServerCache.allServersCache
        ServerCache.INSTANCE.setAllServers(kept)
        assertEquals(false, ServerCache.INSTANCE.isCacheExpired())
        // Moving the stored time back 31 minutes, past the 30 minute limit, makes the cache count
        // as expired.
        ServerCache.cacheUpdateTime = System.currentTimeMillis() - 31 * 60_000L
        assertEquals(true, ServerCache.INSTANCE.isCacheExpired())
        // Storing kept again leaves a fresh cache for the tests that follow.
        ServerCache.INSTANCE.setAllServers(kept)
    }
}

/*
 * Checks that PingApi.getAll, run against the server SdkStubServer starts, returns a list whose
 * integrity code is 4 and whose normal groups each flatten to a single server with the expected
 * ids. It also checks that the premium groups are marked premium and that the first config decodes
 * to text holding the port taken after the last colon of base.
 */
package app.connection

import android.app.Application
import app.connection.service.PingApi
import app.connection.storage.AppMemory
import com.miderex.sdk.Coder
import com.miderex.sdk.SdkStubServer
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PingApiTest {

    @Test
    fun encryptedServerListIsDecodedAndFlattenedPerServer() = runBlocking {
        // Clearing AppMemory.instance keeps the test from reusing state left by another test.
        AppMemory.instance = null
        val base = SdkStubServer.start()

        val servers = Injection.get(PingApi::class.java).getAll("default", "pkg")!!

        assertEquals(4, AllServers2.integrityCode(servers))
        assertEquals(listOf(100101, 100102, 100201, 100301), servers.normalServers!!.map { it.serversList!!.single().serverId })
        assertEquals(listOf(true, true), servers.premiumServers!!.map { it.isPremium })
        val config = Coder.decode(servers.normalServers!![0].serversList!![0].config!!)
        assertTrue(config, config.contains("\"port\": ${base.substringAfterLast(':')}"))
    }
}

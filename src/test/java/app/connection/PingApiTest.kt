package app.connection

import android.app.Application
import app.connection.service.PingApi
import app.connection.storage.AppMemory
import com.miderex.sdk.Coder
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PingApiTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("deershield.sdk_base")
    }

    @Test
    fun encryptedServerListIsDecodedAndFlattenedPerServer() = runBlocking {
        AppMemory.instance = null
        val list = """{"code":"100","s":[{"cid":1001,"cty":"New York","abrv":"US","serversList":[{"id":1,"conf":"a"},{"id":2,"conf":"b"}]}]}"""
        server.createContext("/pa/v3/dist") { exchange ->
            val body = Coder.encode(list).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/lightsail-encrypted")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        System.setProperty("deershield.sdk_base", "http://127.0.0.1:${server.address.port}/sdk_v1/")

        val servers = Injection.get(PingApi::class.java).getAll("default", "pkg")!!

        assertEquals(4, com.miderex.sdk.connection.model.AllServers2.integrityCode(servers))
        assertEquals(listOf(1, 2), servers.normalServers!!.map { it.serversList!!.single().serverId })
        assertEquals(listOf("New York", "New York"), servers.normalServers!!.map { it.cityName })
    }
}

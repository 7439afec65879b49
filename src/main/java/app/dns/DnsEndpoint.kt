package app.dns

import java.io.EOFException
import java.net.InetAddress
import java.nio.ByteBuffer

/** The upstream DNS server as reached through the local SOCKS5 proxy. */
interface DnsEndpoint {
    /** Wraps a DNS query into a SOCKS5 UDP datagram for the proxy. */
    fun encode(query: ByteBuffer): ByteBuffer

    /** Moves the position of a SOCKS5 UDP datagram past its header, to the DNS message. */
    fun decode(packet: ByteBuffer)

    /** The SOCKS5 greeting and CONNECT request, then the query with its 2-byte length. */
    fun encodeTcp(query: ByteBuffer): ByteBuffer

    /** Reads the proxy's two replies and the length-prefixed answer into buffer, flipped. */
    suspend fun readTcp(buffer: ByteBuffer, read: (ByteBuffer) -> Int, await: suspend () -> Unit)
}

class RemoteDns(val host: String, val port: Int) : DnsEndpoint {
    private val address: ByteArray by lazy { InetAddress.getByName(host).address }

    private fun header(): ByteBuffer {
        val addr = address
        return ByteBuffer.allocate(4 + addr.size + 2).apply {
            put(0); put(0); put(0)
            put(if (addr.size == 4) 1 else 4)
            put(addr)
            putShort(port.toShort())
            flip()
        }
    }

    override fun encode(query: ByteBuffer): ByteBuffer {
        val header = header()
        return ByteBuffer.allocate(header.remaining() + query.remaining()).put(header).put(query).apply { flip() }
    }

    override fun decode(packet: ByteBuffer) {
        val start = packet.position()
        val skip = when (packet.get(start + 3).toInt()) {
            1 -> 4 + 4 + 2
            4 -> 4 + 16 + 2
            else -> 4 + 1 + (packet.get(start + 4).toInt() and 0xff) + 2
        }
        packet.position(start + skip)
    }

    override fun encodeTcp(query: ByteBuffer): ByteBuffer {
        val addr = address
        return ByteBuffer.allocate(3 + 4 + addr.size + 2 + 2 + query.remaining()).apply {
            put(5); put(1); put(0)
            put(5); put(1); put(0); put(if (addr.size == 4) 1 else 4); put(addr); putShort(port.toShort())
            putShort(query.remaining().toShort())
            put(query)
            flip()
        }
    }

    override suspend fun readTcp(buffer: ByteBuffer, read: (ByteBuffer) -> Int, await: suspend () -> Unit) {
        val data = ByteBuffer.allocate(buffer.capacity() + 64)
        // bytes needed before the answer: method reply (2), connect reply (at least 10), length (2)
        while (true) {
            val n = read(data)
            if (n < 0) throw EOFException("proxy closed the DNS connection")
            if (n == 0) {
                await()
                continue
            }
            val got = data.position()
            if (got < 2 + 5) continue
            if (data.get(1).toInt() != 0 || data.get(3).toInt() != 0) throw EOFException("proxy refused the DNS connection")
            val replyLength = when (data.get(2 + 3).toInt()) {
                1 -> 10
                4 -> 22
                else -> 7 + (data.get(2 + 4).toInt() and 0xff)
            }
            val lengthAt = 2 + replyLength
            if (got < lengthAt + 2) continue
            val length = data.getShort(lengthAt).toInt() and 0xffff
            if (got < lengthAt + 2 + length) continue
            buffer.clear()
            buffer.put(data.array(), lengthAt + 2, length)
            buffer.flip()
            return
        }
    }
}

/** The proxy a forwarder sends its queries to: host, port and the kind of relay (1 = SOCKS5). */
data class SocksTarget(val host: String, val port: Int, val type: Int)

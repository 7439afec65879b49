/*
 * Handles one received DNS query packet by resolving it through the owner, sending the reply to
 * the sender with a bounded number of attempts, returning buffers to the cache and logging the
 * outcome. The owner's pendingCount rises on entry and falls on every exit path, so it counts
 * requests still in flight.
 */
package app.dns

import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import kotlinx.coroutines.CoroutineScope

class HandlePacketCoroutine {
    suspend  fun CoroutineScope.handlePacket(owner: Dns2Socks5Client, buf: ByteBuffer, channel: DatagramChannel
        , addr: SocketAddress) {
        val start = System.currentTimeMillis()
        owner.pendingCount.incrementAndGet()
        var result = false
        var domain: String? = null
        var returnBuf: ByteBuffer? = null
        try {
            val (bb, d, r) = owner.resolve(start, buf)
            returnBuf = bb
            domain = d
            // resolve yields reply buffer, domain and success flag; any exception leaves returnBuf
            // null and result false.
            result = r as Boolean
        } catch (e: Exception) {
            logE(e, ResolveErrorLog)
        }
        // With no reply, only the borrowed request buffer goes back to the pool before exiting.
        if (returnBuf == null) {
            logE(NullReplyLog)
            owner.pendingCount.decrementAndGet()
            owner.resultCache.returnBuffer(buf)
            return
        }
        // retry sending the reply, waiting for the channel to become writable in between
        var sentCount = 3
        while (owner.running) {
            try {
                // Post-decrement from 3 allows four send attempts (values 3, 2, 1, 0) before -1
                // breaks out.
                if (sentCount-- < 0) break
                // A send returning zero means nothing was written, so the loop waits for OP_WRITE
                // before trying again.
                if (channel.send(returnBuf, addr) > 0) break
                owner.selector.awaitOps(channel, SelectionKey.OP_WRITE)
            } catch (e: ClosedChannelException) {
                break
            } catch (e: Exception) {
            }
        }
        logDV { "dns resolved(${domain}) ${if (result) "success" else "failed"} in=${System.currentTimeMillis() - start}"
        }
        owner.resultCache.returnBuffer(returnBuf)
        owner.pendingCount.decrementAndGet()
    }

    object ResolveErrorLog : () -> Any {
        override fun invoke(): Any = "resolve error" }
    object NullReplyLog: () -> Any {
        override fun invoke(): Any = "reply is null" }
}

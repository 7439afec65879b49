/*
 * Listens for readable events on the DNS channel, receiving each datagram into a pooled buffer and
 * handing it to its own handler coroutine.
 */
package app.dns

import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReceiveLoopCoroutine  {
    suspend fun CoroutineScope.receiveLoop(owner: Dns2Socks5Client, channel: DatagramChannel) {
        owner.selector.listen(channel, SelectionKey.OP_READ) {
            val b = owner.resultCache.borrowBuffer()
            val addr = channel.receive(b)
            // flip limits reading to the received bytes, starting at zero.
            b.flip()
            PacketLog(owner, b)
            owner.launch(Dispatchers.IO) {
                HandlePacketCoroutine().run { handlePacket(owner, b, channel, addr) }
            }
        }
    }
}

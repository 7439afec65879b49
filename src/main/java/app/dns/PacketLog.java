/*
 * Builds a log line about a packet buffer after handling: the handler's pendingCount, then the
 * bytes remaining between position and limit, then position and limit themselves. For a buffer at
 * position 12 with limit 60, the reported size is 48. Only position and limit are read, so the
 * buffer is left unchanged.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.nio.ByteBuffer;

public final class PacketLog extends Lambda implements Function0 {
    public final Dns2Socks5Client handler;
    public final ByteBuffer packet;

    public PacketLog(Dns2Socks5Client handler, ByteBuffer packet) {
        super(0);
        this.handler = handler;
        this.packet = packet;
    }

    @Override
    public Object invoke() {
        StringBuilder message = new StringBuilder("after handle packet size is ");
        message.append(this.handler.pendingCount.get());
        message.append(" packet size=");
        message.append(this.packet.limit() - this.packet.position());
        message.append(" pos=");
        message.append(this.packet.position());
        message.append(" limit=");
        message.append(this.packet.limit());
        return message.toString();
    }
}

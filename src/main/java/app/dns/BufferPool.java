/*
 * Hands out 512-byte heap ByteBuffers, reusing ones held in the inherited pool and allocating a
 * new one only when the pool yields nothing. Callers pair borrowBuffer with returnBuffer.
 * activeCount rises on each borrow and falls on each non-null return, so cacheStatus can report
 * the buffers still out next to those waiting in the pool.
 */
package app.dns;

import app.system.util.ObjectPool;
import kotlin.jvm.internal.Intrinsics;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class BufferPool extends ObjectPool {

    public final AtomicInteger activeCount = new AtomicInteger(0);

    public final String poolName;

    @Override
    public Object createItem() {
        // Log tag and message are built but not logged.
        String tag = "bufferPool_512_" + this.poolName;
        NewObjectFactory message = NewObjectFactory.INSTANCE;
        ByteBuffer allocate = ByteBuffer.allocate(512);
        Intrinsics.checkNotNullExpressionValue(allocate, "ByteBuffer.allocate(Dns2\u2026s5Client.UDP_PACKET_SIZE)");
        return allocate;
    }

    public final void returnBuffer(ByteBuffer byteBuffer) {
        // A null argument is ignored and leaves activeCount unchanged.
        if (byteBuffer != null) {
            // Clearing resets position to 0 and limit to capacity so the next borrower sees an
            // empty buffer; the old bytes are not zeroed.
            byteBuffer.clear();
            this.activeCount.decrementAndGet();
            this.pool.offer(byteBuffer);
        }
    }

    public final ByteBuffer borrowBuffer() {
        ByteBuffer byteBuffer = (ByteBuffer) this.pool.poll();
        if (byteBuffer == null) {
            byteBuffer = (ByteBuffer) createItem();
        }
        // Cleared on the way out as well, so both a reused and a freshly allocated buffer start at
        // position 0 with limit 512.
        byteBuffer.clear();
        this.activeCount.incrementAndGet();
        Intrinsics.checkNotNullExpressionValue(byteBuffer, "buffer");
        return byteBuffer;
    }

    public final String cacheStatus() {
        // For example, with name "udp", three borrows and two returns into a pool that started
        // empty and accepted both offers, this gives "bufferPool_512_udp active=1 pooled=2".
        return "bufferPool_512_" + this.poolName + " active=" + this.activeCount.get() + " pooled=" + this.pool.size();
    }

    public BufferPool(String name, int capacity) {
        super(capacity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.poolName = name;
    }
}

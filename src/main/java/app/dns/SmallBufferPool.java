/*
 * Supplies 250-byte heap ByteBuffers made by createItem and takes them back through returnBuffer,
 * which clears each buffer and offers it to the inherited pool. activeCount drops by one on each
 * non-null return, and the name identifies the pool.
 */
package app.dns;

import app.system.util.ObjectPool;
import kotlin.jvm.internal.Intrinsics;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class SmallBufferPool extends ObjectPool {

    public final AtomicInteger activeCount = new AtomicInteger(0);

    public final String poolName;

    @Override
    public Object createItem() {
        // Log tag and message are built but not logged.
        String tag = "SmallBufferPool512_" + this.poolName;
        SmallBufferFactory message = SmallBufferFactory.INSTANCE;
        ByteBuffer allocate = ByteBuffer.allocate(250);
        Intrinsics.checkNotNullExpressionValue(allocate, "ByteBuffer.allocate(250)");
        return allocate;
    }

    public final void returnBuffer(ByteBuffer byteBuffer) {
        // A null argument is ignored and leaves activeCount unchanged.
        if (byteBuffer != null) {
            // Clearing resets only position and limit; the previous contents stay in the array.
            byteBuffer.clear();
            this.activeCount.decrementAndGet();
            this.pool.offer(byteBuffer);
        }
    }

    public SmallBufferPool(String name, int capacity) {
        super(capacity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.poolName = name;
    }
}

package app.system.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ObjectPool<T> {
    public ConcurrentLinkedQueue<T> pool;

    /**
     * The constructor calls the abstract createItem, so subclass fields are not yet initialised
     * when the first items are created.
     */
    public ObjectPool(int i) {
        fill(i);
    }

    public abstract T createItem();

    // Replaces the pool with a new queue holding n freshly created items.
    public final void fill(int n) {
        pool = new ConcurrentLinkedQueue<>();
        for (int i2 = 0; i2 < n; i2++) {
            pool.add(createItem());
        }
    }
}

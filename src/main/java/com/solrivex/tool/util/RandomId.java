/*
 * Supplies a per-install number, persisted in BasicConfig and cached in memory after the first
 * read.
 */
package com.solrivex.tool.util;

import android.os.SystemClock;

import com.solrivex.tool.prefs.BasicConfig;

import java.util.Random;

public
final class RandomId {
    public static final RandomId INSTANCE = new RandomId();
    /**
     * -1 marks not loaded; volatile lets the unlocked fast path see a value another thread stored.
     */
    private static volatile int cachedId = -1;

    private RandomId() {
    }

    // Lazily loads a persisted id in [0, 100), creating and storing one if missing or out of range.
    public final int getRandomId() {
        int id;
        if (cachedId >= 0) {
            return cachedId;
        }
        // The cache is checked again under the lock so two threads that both missed it do not
        // generate different ids.
        synchronized (RandomId.class) {
            if (cachedId >= 0) {
                id = cachedId;
            } else {
                int stored = BasicConfig.instance.getInt("key_random_id", -1);
                // A stored 150 or the default -1 fails here and is replaced by a value seeded from
                // uptime, then persisted.
                if (stored < 0 || stored >= 100) {
                    stored = new Random(SystemClock.uptimeMillis()).nextInt(100);
                    BasicConfig.instance.putInt("key_random_id", stored);
                }
                cachedId = stored;
                id = cachedId;
            }
        }
        return id;
    }
}

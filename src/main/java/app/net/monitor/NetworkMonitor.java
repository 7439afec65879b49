/*
 * Single entry point, register(Context), for attaching a network callback.
 */
package app.net.monitor;

import android.content.Context;

public interface NetworkMonitor {
    void register(Context context);
}

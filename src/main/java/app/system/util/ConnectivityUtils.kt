package app.system.util

import java.nio.channels.Channel
import java.util.Collections
import java.util.WeakHashMap

/** Tags channels with the code path that opened them, so open channels can be told apart. */
object ConnectivityUtils {
    val tags: MutableMap<Channel, String> = Collections.synchronizedMap(WeakHashMap())

    fun markChannel(channel: Channel, tag: String) {
        tags[channel] = tag
    }
}

package core.vpn.engine

import com.miderex.sdk.VpnRepository
import com.miderex.sdk.control.PingListener

/** The ping settings of the install, and the connecting listener's start call. */
class PingManager {
    /** Time-out of a ping or a server check. */
    var pingTimeOutSeconds: Long = 30

    /** A listener registered while a connect is under way hears that it has started. */
    fun notifyListener(listener: PingListener) {
        if (VpnRepository.INSTANCE.connecting.get()) listener.onStart()
    }

    companion object {
        private val manager = PingManager()

        @JvmStatic
        fun get(): PingManager = manager
    }
}

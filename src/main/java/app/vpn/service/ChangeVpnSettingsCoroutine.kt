/*
 * Swaps the tun interface for new settings: closes the old descriptor, stops tun2socks, restarts
 * the process pool, then publishes the newly established descriptor through resultRef.
 */
package app.vpn.service

import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService.SmoothCastingUpdate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SmoothCastingUpdate.changeVpnSettings(scope: CoroutineScope, resultRef: Ref.ObjectRef<ParcelFileDescriptor>){
    withContext(Dispatchers.IO) {
        vpn.tunfd?.close()
        vpn.tunfd = null
    }

    vpn.tun2socksServer?.stop(scope)
    vpn.processPool?.start("libbcde.so")
    resultRef.element = vpn.establishVpn().await()

}

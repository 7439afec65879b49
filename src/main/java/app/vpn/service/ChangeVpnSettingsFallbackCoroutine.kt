/*
 * On a proxy-apps update, closes the old tun descriptor on the IO dispatcher, stops tun2socks,
 * restarts the process pool with the given library, and stores the awaited new descriptor in
 * resultRef.
 */
package app.vpn.service

import android.os.ParcelFileDescriptor
import com.miderex.core.BaseVpnService.ProxyAppsUpdate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun  ProxyAppsUpdate.changeVpnSettingsFallback(scope: CoroutineScope, resultRef: Ref.ObjectRef<ParcelFileDescriptor>){
    withContext(Dispatchers.IO) {
        vpn.tunfd?.close()
        vpn.tunfd = null
    }

    vpn.tun2socksServer?.stop(scope)
    vpn.processPool?.start("libbcde.so")
    resultRef.element = vpn.establishVpn().await()

}

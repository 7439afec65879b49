package app.net.okhttp

import app.network.ConfigStore
import okhttp3.Dns
import java.net.InetAddress

/** Resolves through the network ConfigStore chose (outside the VPN), else as the system does. */
class VpnAwareDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val network = ConfigStore.get().networkLiveData.value ?: return Dns.SYSTEM.lookup(hostname)
        return network.getAllByName(hostname).toList()
    }
}

package app.net.okhttp

import app.network.ConfigStore
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress

/**
 * A socket bound to the network ConfigStore chose, so that the SDK's traffic goes around the VPN.
 * [bind] false leaves it on the default route. The connecting constructors bind, then connect.
 */
class VpnProtectedSocket(private val bind: Boolean) : Socket() {
    constructor() : this(true)

    constructor(host: String, port: Int) : this(true) {
        connect(InetSocketAddress(host, port))
    }

    constructor(host: String, port: Int, localAddress: InetAddress, localPort: Int) : this(true) {
        bind(InetSocketAddress(localAddress, localPort))
        connect(InetSocketAddress(host, port))
    }

    constructor(address: InetAddress, port: Int) : this(true) {
        connect(InetSocketAddress(address, port))
    }

    constructor(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) : this(true) {
        bind(InetSocketAddress(localAddress, localPort))
        connect(InetSocketAddress(address, port))
    }

    override fun connect(endpoint: SocketAddress?, timeout: Int) {
        if (bind) ConfigStore.get().networkLiveData.value?.bindSocket(this)
        super.connect(endpoint, timeout)
    }
}

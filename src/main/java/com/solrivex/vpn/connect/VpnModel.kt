package com.solrivex.vpn.connect

import com.solrivex.tool.util.LaunchCounter
import com.solrivex.vpn.VpnControl
import com.solrivex.vpn.VpnListener
import com.solrivex.vpn.VpnUtils
import com.solrivex.vpn.timer.CountdownTimer

/**
 * The app's VPN façade for the screens: the server lists (0 free, 1 premium), the free (primary)
 * and premium (secondary) choice, the one in use, and connect / disconnect through [VpnControl].
 * Strategy 0 of a ConnectData is the automatic choice. While a premium server is connected the
 * reward countdown runs.
 */
class VpnModel(private val vpnControl: VpnControl) : VpnListener {
    private var servers: Map<Int, List<ServerData>> = emptyMap()
    private var primaryConnectData = autoConnectData(false)
    private var secondaryConnectData = autoConnectData(true)
    private var currentConnectData = primaryConnectData

    init {
        vpnControl.addListener(this)
    }

    private fun autoConnectData(premium: Boolean) = ConnectData(ServerData().apply { enabled = premium }, 0)

    fun getVpnManager(): VpnControl = vpnControl

    fun getListeners(): VpnControl = vpnControl

    fun connectionStatus(): VpnControl = vpnControl

    fun getStatus(): Int = vpnControl.actionCode

    fun isConnected(): Boolean = vpnControl.actionCode == 5

    fun isPurchased(): Boolean = LaunchCounter.INSTANCE.isWithinSixHours()

    fun getPrimaryConnectData(): ConnectData = primaryConnectData

    fun getSecondaryConnectData(): ConnectData = secondaryConnectData

    fun getCurrentConnectData(): ConnectData = currentConnectData

    fun currentVpnData(): ConnectData = currentConnectData

    fun getConnectData(): ConnectData = currentConnectData

    fun getFastScanConnectData(): ConnectData = secondaryConnectData

    fun pickConnectData(fastScan: Boolean): ConnectData = if (fastScan) secondaryConnectData else primaryConnectData

    /** The chosen server becomes the choice of its tier (free or premium) and the one in use. */
    fun selectConnectData(connectData: ConnectData) {
        if (connectData.serverData.isEnabled) secondaryConnectData = connectData else primaryConnectData = connectData
        currentConnectData = connectData
    }

    fun getServers(): List<ServerData>? = servers[0]

    fun getFastScanServers(): List<ServerData>? = servers[1]

    suspend fun fetchServers(): Map<Int, List<ServerData>> = VpnUtils.fetchServerData()

    fun updateServers(fetched: Map<Int, List<ServerData>>) {
        servers = fetched
    }

    suspend fun ping() {
        if (servers.isEmpty()) updateServers(fetchServers())
        VpnUtils.pingServers(servers.values.flatten())
    }

    /** Connects with the tier's choice, or first resets that choice to the automatic one. */
    fun connect(premium: Boolean, fastest: Boolean) {
        if (fastest) selectConnectData(autoConnectData(premium))
        currentConnectData = pickConnectData(premium)
        vpnControl.connect(currentConnectData)
    }

    companion object {
        /** connect with fastest left out (bit 2 of the mask): false; the form Java callers use. */
        @JvmStatic
        fun `connect$default`(model: VpnModel, premium: Boolean, fastest: Boolean, mask: Int, marker: Any?) =
            model.connect(premium, if (mask and 2 != 0) false else fastest)
    }

    fun applyServerOption(premium: Boolean, fastest: Boolean) = connect(premium, fastest)

    fun toggleConnection() {
        if (isConnected()) disconnect() else connect(currentConnectData.serverData.isEnabled, false)
    }

    fun disconnect() = vpnControl.disconnect()

    fun onPermissionResult(granted: Boolean) = vpnControl.setPermissionStatus(granted)

    override fun onServerSelected(server: ServerData) {
        currentConnectData.serverData = server
    }

    override fun onStatusChanged(status: Int) {
        if (status != 5) return
        currentConnectData.isConnected = true
        CountdownTimer.instance.start()
    }

    override fun onConnectionClosed(vpnData: ConnectStats) {
        currentConnectData.isConnected = false
        CountdownTimer.instance.stop()
    }
}

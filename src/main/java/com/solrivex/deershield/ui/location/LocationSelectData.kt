package com.solrivex.deershield.ui.location

import com.solrivex.vpn.connect.ConnectData

/**
 * One row of the location list: a country head ([isHead]) or a server row. Both carry the
 * country's servers; a server row also carries its own server, and is first / last when that
 * server opens / closes the country's list (the row's rounded corners and divider follow them).
 */
class LocationSelectData @JvmOverloads constructor(var isHead: Boolean = false) {
    @get:JvmName("getConnectDataList")
    var serverList: List<ConnectData>? = null

    @get:JvmName("getConnectData")
    var selectedServer: ConnectData? = null

    val isFirst: Boolean
        get() = selectedServer != null && serverList?.firstOrNull() == selectedServer

    val isLast: Boolean
        get() = selectedServer != null && serverList?.lastOrNull() == selectedServer
}

/*
 * Builds a grouped server list for a location picker and turns a row tap into a connect request.
 * loadData first records the current connection through updateCurrent, because publishList reads
 * that shared field. It then publishes the list up to three times: from servers already held,
 * again after fetchServers, and again after updateServers. Every publish is sent to the main
 * dispatcher. connect either only posts pendingConnect, or selects the data, shows an interstitial
 * and posts connectResult.
 */
package com.solrivex.deershield.ui.location

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrivex.core.interstitial.InterstitialAdManager
import com.solrivex.core.base.BaseViewModel
import com.solrivex.core.init.PurchaseSorter
import com.solrivex.tool.coroutine.CoroutineUtils
import com.solrivex.tool.util.LaunchCounter
import com.solrivex.vpn.VpnUtils
import com.solrivex.vpn.connect.ConnectData
import com.solrivex.vpn.connect.ServerData
import com.solrivex.vpn.connect.VpnModel
import com.solrivex.vpn.timer.TimeUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationSelectViewModel(context: Context, private val vpnModel: VpnModel) : BaseViewModel() {
    val listData = MutableLiveData<ListData>()
    val connectResult = MutableLiveData<Boolean>()
    val resumeFlag = MutableLiveData<Boolean>()

    // 当前点击预连接标记
    val pendingConnect = MutableLiveData<Boolean>()

    /**
     * A null result from either source skips that publish in loadData.
     */
    private fun selectServers(fastScan: Boolean) =
        if (fastScan) vpnModel.getFastScanServers() else vpnModel.getServers()


    /**
     * Groups rows by serverData.host, with a null host keyed as an empty string, and keeps the
     * order in which each host is first seen. Hosts [de, us, de] give the groups de:[a,c] and
     * us:[b]. The us group moves to the front, giving header(us), b, header(de), then a and c in
     * comparator order.
     */
    private fun buildItems(vpnItems: List<ConnectData>): MutableList<LocationSelectData> {
        val groups: MutableMap<String, MutableList<ConnectData>> = LinkedHashMap()
        for (item in vpnItems) {
            val host = item.serverData.host
            val iso = host ?: ""
            var bucket = groups[iso]
            if (bucket == null) {
                bucket = ArrayList()
                groups[iso] = bucket
            }
            bucket.add(item)
        }
        val sortedGroups: MutableList<List<ConnectData>> = ArrayList()
        for (g in groups.entries) {
            // The match ignores case, so a host of "US" is also moved to the front; a later
            // matching key is inserted ahead of an earlier one.
            if (g.key.equals("us", ignoreCase = true)) {
                sortedGroups.add(
                    0,
                    g.value.sortedWith(PurchaseSorter.INSTANCE.comparator)
                )
            } else {
                sortedGroups.add(g.value.sortedWith(PurchaseSorter.INSTANCE.comparator))
            }
        }
        val result: MutableList<LocationSelectData> = ArrayList()
        for (group in sortedGroups) {
            // A header row holds the whole group, and each item row holds both its own server and
            // the same group list.
            val header = LocationSelectData(true)
            header.serverList = group
            result.add(header)
            val items: MutableList<LocationSelectData> = ArrayList()
            for (item in group) {
                val lp = LocationSelectData()
                lp.selectedServer = item
                lp.serverList = group
                items.add(lp)
            }
            result.addAll(items)
        }
        return result
    }

    private fun updateCurrent(fastScan: Boolean) {
        val mCurrentVpnItem = if (fastScan) vpnModel.getFastScanConnectData() else vpnModel.getConnectData()
        // The current row is shown only when a connection is up or the chosen data has a nonzero
        // strategy; otherwise the header area gets null.
        locationSelectData = if (VpnUtils.isConnected() || mCurrentVpnItem.strategy != 0) {
            val lp = LocationSelectData()
            lp.selectedServer = mCurrentVpnItem
            lp
        } else {
            null
        }
    }

    private var locationSelectData: LocationSelectData ?= null

    data class ListData(
        val current: LocationSelectData?,
        val list: List<LocationSelectData>
    ) {
        override fun toString(): String {
            return "ListData(currentLocationSelectData=$current, list=$list)"
        }
    }

    private fun publishList(servers: List<ServerData>) {
        val mVpnItems: MutableList<ConnectData> = ArrayList(servers.size)
        for (server in servers) {
            mVpnItems.add(VpnUtils.buildVpnItem(server))
        }
        val items = buildItems(mVpnItems)
        // LiveData.setValue must run on the main thread, which is why loadData wraps each publish
        // in a Main launch.
        listData.value = ListData(locationSelectData, items)
    }

    fun connectCurrent(fastScan: Boolean) {
        connect(vpnModel.pickConnectData(fastScan))
    }

    fun connect(connectData: ConnectData) {
        // When the server is enabled and time is not low, nothing is selected and the view only
        // receives pendingConnect.
        if (connectData.serverData.isEnabled && !TimeUtils.instance.isTimeLow) {
            pendingConnect.postValue(true)
        } else {
            vpnModel.selectConnectData(connectData)
            InterstitialAdManager.INSTANCE.showConnectInterstitial(vpnModel,"ip_select", connectData.serverData.isEnabled)
            connectResult.postValue(true)
        }
    }
    override fun onResume() {
        super.onResume()
        resumeFlag.postValue(LaunchCounter.INSTANCE.isWithinSixHours())
    }

    fun loadData(fastScan: Boolean) {
        updateCurrent(fastScan)
        CoroutineUtils.launchWithHandler(viewModelScope, null, CoroutineStart.DEFAULT) { scope, _ -> scope.
            launch(Dispatchers.IO) {
                selectServers(fastScan)?.let { servers ->
                    launch(Dispatchers.Main) {
                        publishList(servers)
                    }
                }
                // The second publish reads the sources after the fetch returns but before
                // updateServers stores the fetched data.
                val fetched = vpnModel.fetchServers()
                selectServers(fastScan)?.let { servers ->
                    launch(Dispatchers.Main) {
                        publishList(servers)
                    }
                }
                vpnModel.updateServers(fetched)
                selectServers(fastScan)?.let { servers ->
                    launch(Dispatchers.Main) {
                        publishList(servers)
                    }
                }
            }
        }
    }
}

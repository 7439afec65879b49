package com.solrivex.deershield.ui.main.connect.viewmodel

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solrivex.core.base.BaseViewModel
import com.solrivex.tool.coroutine.CoroutineUtils
import com.solrivex.vpn.VpnListener
import com.solrivex.vpn.VpnUtils
import com.solrivex.vpn.connect.ConnectStats
import com.solrivex.vpn.connect.VpnModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class MainConnectControlFragmentViewModel(
    private val vpnModel: VpnModel
) : BaseViewModel(), VpnListener {

    private val stateLiveData = MutableLiveData<Int>()
    private val forbidLiveData = MutableLiveData<Boolean>()
    private var currentState = STATE_NONE

    companion object {
        private var STATE_NONE = 0
        var STATE_IDLE = 1
            private set
        var STATE_ERROR = 2
            private set
        var STATE_CONNECTED = 3
            private set
        var STATE_CONNECTING = 4
            private set
        var STATE_DISCONNECTING = 5
            private set
        var STATE_RECONNECTING = 6
            private set
        var STATE_INVALID = -1
            private set

        // The screens' names for these states. The numbers follow the VPN codes through mapVpnState
        // (code 0 idle -> 1, 1 connecting -> 3, 4 failed -> 4, 5 connected -> 2), so the names
        // above do not say what they carry: 2 is the connected screen, 3 and 4 connecting.
        val stateConnectFragment get() = STATE_IDLE
        val stateHomeContainer get() = STATE_ERROR
        val stateConnectingFragment get() = STATE_CONNECTED
        // After a failed attempt (code 4): the connect screen again, offering to try again.
        val statePremiumConnectFragment get() = STATE_CONNECTING
        val stateDisconnectingFragment get() = STATE_DISCONNECTING
        // Any value outside 0..6 makes setState re-read the VPN status.
        val defaultState get() = STATE_INVALID
        // Boost: the connecting screen (boost look) while the VPN reconnects.
        val STATE_READY get() = STATE_CONNECTED
        val buttonStateDisconnect get() = STATE_DISCONNECTING
        val buttonStateOff get() = STATE_IDLE
        // Keeps the current screen and ignores VPN codes while boost disconnects and waits for its ad.
        val buttonStateWait get() = STATE_RECONNECTING
    }

    fun getForbidLiveData(): MutableLiveData<Boolean> {
        return forbidLiveData
    }

    private fun ping() {
        CoroutineUtils.launchWithHandler(viewModelScope, null, CoroutineStart.DEFAULT) { scope, _ -> scope.launch {
            vpnModel.ping()
        } }
    }

    private fun syncState() {
        // Cleared first so resolveState holds no previous state and the unchanged-state check in
        // applyState cannot skip the fresh status.
        currentState = STATE_NONE
        if (!applyState(vpnModel.getVpnManager().getStatus())) {
            // Reached only when the manager status maps to nothing, since currentState was just
            // cleared.
            setState(STATE_IDLE)
        }
    }

    private fun applyState(vpnState: Int): Boolean {
        val targetState = resolveState(vpnState)
        // Unmapped or unchanged states post nothing, so observers see one update per change.
        if (targetState != STATE_NONE && currentState != targetState) {
            setState(targetState)
            return true
        }
        return false
    }

    private fun resolveState(vpnState: Int): Int {
        val mapped = mapVpnState(vpnState)
        if (mapped == STATE_NONE) {
            return mapped
        }

        val result = when (currentState) {
            // 已连接时忽略空闲状态
            STATE_CONNECTED -> {
                if (mapped == STATE_IDLE) {
                    STATE_CONNECTED
                } else {
                    mapped
                }
            }
            // 连接中收到错误状态时发出通知并保持连接中
            STATE_CONNECTING -> {
                if (mapped == STATE_ERROR) {
                    forbidLiveData.postValue(true)
                    STATE_CONNECTING
                } else {
                    mapped
                }
            }
            // 断开中 和 重连中 保持当前状态
            STATE_DISCONNECTING, STATE_RECONNECTING -> currentState
            else -> mapped
        }
        return result
    }

    fun setState(state: Int) {
        // Values outside 0..6, including STATE_INVALID, resync from the manager instead of being
        // stored.
        if (STATE_NONE > state || STATE_RECONNECTING < state) {
            syncState()
            return
        }
        currentState = state
        stateLiveData.postValue(state)
    }

    private fun mapVpnState(vpnState: Int): Int {
        // Manager codes other than 0, 1, 4 and 5 map to STATE_NONE and are ignored.
        return when (vpnState) {
            0 -> STATE_IDLE
            1 -> STATE_CONNECTED
            4 -> STATE_CONNECTING
            5 -> STATE_ERROR
            else -> STATE_NONE
        }
    }

    fun isVpnActive(): Boolean {
        return vpnModel.isConnected()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == 4369) {
            // Any result other than RESULT_OK counts as denied.
            val authorized = resultCode == Activity.RESULT_OK
            vpnModel.onPermissionResult(authorized)
        }
    }

    override fun onConnectionClosed(vpnData: ConnectStats) {
        super.onConnectionClosed(vpnData)
        // Fires only on exactly 11 retries; the event is posted after 100 ms.
        if (vpnData.getRetryCount() == 11) {
            LiveEventBus.get("key_permission_forbid", Boolean::class.java).postDelay(true, 100L)
        }
    }

    // A refused VPN permission ends the attempt, often before the service has started (then no
    // close reports it, and the connecting screen ignores the idle code that follows): back to
    // the connect screen, which shows the permission guide.
    override fun onPermissionChanged(permission: Boolean) {
        if (!permission) {
            setState(STATE_IDLE)
            LiveEventBus.get("key_permission_forbid", Boolean::class.java).postDelay(true, 100L)
        }
    }

    override fun onStatusChanged(status: Int) {
        applyState(status)
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with removeListener in onDestroy so callbacks stop after onDestroy.
        vpnModel.getVpnManager().addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        vpnModel.getVpnManager().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reapplying posts nothing if the resolved state already matches.
        applyState(vpnModel.getVpnManager().getStatus())
    }

    fun getStateLiveData(): MutableLiveData<Int> {
        return stateLiveData
    }

    fun observeVpn(fragment: Fragment) {
        vpnModel.getVpnManager().setOnRequestPermission {
            VpnUtils.requestVpnPermission(fragment) { requestResult ->
                vpnModel.onPermissionResult(requestResult)
            }
        }
        ping()
    }
}

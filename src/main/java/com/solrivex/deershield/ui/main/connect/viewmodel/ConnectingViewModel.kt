/*
 * Sends two timed status messages to statusData while a connection is being made. After 300 ms it
 * posts one naming the strategy, then after a random pause it posts the IP message.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrivex.deershield.widget.message.ConnectMessage
import com.solrivex.vpn.connect.VpnModel
import deershield.vpn.security.applock.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectingViewModel(
    val vpnModel: VpnModel
) : BasicConnectViewModel(vpnModel) {

    val statusData = MutableLiveData<ConnectMessage>()

    fun initData(context: Context) {

        viewModelScope.launch(Dispatchers.IO) {
            delay(300)
            val connectData = vpnModel.getConnectData()
            // Strategy 0 gives the automatic message. Any other value names the server city, or an
            // empty string when cityName is null.
            val message = if (connectData.strategy == 0) {
                context.getString(R.string.connect_auto)
            } else {
                context.getString(
                    R.string.connect_to_location, connectData.serverData.cityName ?: ""
                )
            }
            statusData.postValue(ConnectMessage(message))

            // The inclusive range picks a pause between 1.5 and 3 seconds, for example 2200 ms,
            // before the final message.
            delay((1500L..3000L).random())

            statusData.postValue(ConnectMessage(context.getString(R.string.connect_to_ip)))

        }
    }
}

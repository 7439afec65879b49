/*
 * Calls the inherited connectVpn on the IO dispatcher and waits 300 ms. It then requests the
 * disconnect interstitial and posts whatever AdData the callback delivers to adData.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrivex.ad.model.AdData
import com.solrivex.core.interstitial.InterstitialAdManager
import com.solrivex.vpn.connect.VpnModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DisConnectingViewModel(
    vpnModel: VpnModel
) : BasicConnectViewModel(vpnModel) {

    /**
     * Nullable, so observers may receive a null value from the ad loader's callback.
     */
    val adData = MutableLiveData<AdData?>()

    fun initData() {

        viewModelScope.launch(Dispatchers.IO) {
            connectVpn()
            delay(300)
            InterstitialAdManager.INSTANCE.loadAd("ad_pos_disconnect_interstitial", {
                adData.postValue(it)
            }, true)
        }
    }
}

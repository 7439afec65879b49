/*
 * Initializes the ad SDK and loads the cold-splash interstitial, publishing the loaded ad, or null
 * on failure or timeout, through adLiveData for the launcher to observe.
 */
package com.solrivex.deershield.ui.launcher

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrivex.ad.model.AdData
import com.solrivex.admob.AdMobManager
import com.solrivex.core.base.BaseViewModel
import com.solrivex.core.interstitial.InterstitialAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LauncherViewModel(val context: Context) : BaseViewModel() {

    /**
     * The setter is private, so only postAd changes the value; postValue lets the SDK callbacks
     * deliver from any thread.
     */
    var adLiveData: MutableLiveData<AdData?> = MutableLiveData()
        private set

    private fun postAd(adData: AdData?) {
        adLiveData.postValue(adData)
    }

    fun initAdmobWithLoadAd() {
        // Posts no ad if initialization has not finished within a second.
        val timeoutJob = viewModelScope.launch {
            delay(1000)
            postAd(null)
        }

        viewModelScope.launch(Dispatchers.Main) {
            // The callback cancels the one-second timeout, then either loads the interstitial or
            // posts null when initialization failed.
            AdMobManager.INSTANCE.initialize(context) { success ->
                timeoutJob.cancel()
                if (success) {
                    InterstitialAdManager.INSTANCE.loadAd("ad_pos_cold_splash", { adData ->
                        postAd(adData)
                    }, true)
                } else postAd(null)
            }
        }

    }
}

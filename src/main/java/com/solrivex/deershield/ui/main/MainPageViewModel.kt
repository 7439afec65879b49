/*
 * Keeps the main screen's state for refreshing the subscription and for deciding whether the app
 * can be used. onCreate starts a billing query when the locally stored expiry time has passed.
 * checkAvailable blocks by country code and starts collecting the repository's upgrade flow. The
 * shared available flag is read through isAvailable, and that flow can lower it later.
 */
package com.solrivex.deershield.ui.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solrivex.core.base.BaseViewModel
import com.solrivex.core.tools.billing.PurchaseManager
import com.solrivex.core.tools.billing.PurchaseModel
import com.solrivex.deershield.repository.MainRepository
import com.solrivex.tool.prefs.PayConfig
import com.solrivex.tool.tools.lifecycle.AppFrontBackListener
import com.solrivex.tool.util.LaunchCounter
import com.solrivex.tool.util.NetworkInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MainPageViewModel(
    private val mainRepository: MainRepository,
    private val purchaseModel: PurchaseModel
) : BaseViewModel(), AppFrontBackListener {

    val loadingStatus = MutableLiveData<Boolean>()
    val regionBlockedStatus = MutableLiveData<Boolean>()
    val availableStatus = MutableLiveData<Boolean>()
    val checkResult = MutableLiveData<Boolean>()


    fun setLoading(loading: Boolean) {
        loadingStatus.postValue(loading)
    }

    /**
     * Lazy, so no PurchaseManager is created until checkPayStatus finds the stored expiry has
     * passed.
     */
    private val billing by lazy {
        PurchaseManager()
    }

    private fun checkPayStatus() {
        if (PayConfig.instance.expiryTimeMillis < System.currentTimeMillis()) { // 本地过期
            // The connection is closed as soon as the callback runs, before the result is read. A
            // null result or a null purchases list ends here with nothing posted.
            billing.queryPurchasedSubscriptions { purchaseResult->
                billing.disconnect()
                purchaseResult?.let {  purchaseResult->
                    purchaseResult.purchasesList?.let {
                        viewModelScope.launch {
                            val vipVo = purchaseModel.handlePurchases(it)
                            vipVo?.let {
                                // The bus event is posted only when handlePurchases returns
                                // non-null and this check also returns true.
                                if(LaunchCounter.INSTANCE.isWithinSixHours()){
                                    LiveEventBus.get("key_purchased_status_update", Boolean::class.java).post(true)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        checkPayStatus()
    }

    private var available = false

    fun checkAvailable(context: Context): Boolean {
        val countryCode = NetworkInfoHelper.getCountryCode(context)
        // 本地调试渠道不做地区限制
        if (countryCode == "CN" && "googleplay" != "debug_for_local") {
            // A blocked region returns false at once and never starts the upgrade check below.
            regionBlockedStatus.postValue(true)
            available = false
            return available
        }
        // Collection runs asynchronously, so the true returned below reflects the state before any
        // emission. A later true from checkUpgrade lowers available and posts true to
        // availableStatus, while false emissions change nothing.
        viewModelScope.launch(Dispatchers.Main) {
            mainRepository.checkUpgrade().collect {
                if (it) {
                    setAvailable(false)
                    availableStatus.postValue(true)
                }
            }

        }
        available = true
        return available
    }

    fun setAvailable(available2: Boolean) {
        available = available2
    }

    fun isAvailable(): Boolean = available

}

/*
 * Runs a subscription purchase screen. It fills LiveData with the list of included items, a
 * restore note with a tappable span, the product pager and restore progress, and passes purchase
 * and restore actions to a PurchaseFlow. initFromIntent must be called first: it records the
 * tracking tags, then queries owned subscriptions, and only when that query answers does it load
 * the products named in remote config. The purchase field is set by both subscription queries and
 * by a completed purchase, and launchPurchaseFlow later reads it to replace an owned product.
 * Every tracked event is sent under the "Premium" category with position_source and, when present,
 * ip_type.
 */
package com.solrivex.deershield.ui.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.solrivex.core.base.BaseViewModel
import com.solrivex.core.tools.billing.PurchaseFinder
import com.solrivex.core.tools.billing.PurchaseFlow
import com.solrivex.core.tools.billing.PurchaseModel
import com.solrivex.deershield.ui.pay.config.ProductConfig
import com.solrivex.deershield.widget.status.ClickableColorSpan
import com.solrivex.firebase.RemoteConfigHelper
import com.solrivex.tool.util.JsonUtil
import com.solrivex.tool.util.LaunchCounter
import com.solrivex.tool.utm.tracker.EventBuilder
import com.solrivex.tool.utm.tracker.TrackerBuilder
import deershield.vpn.security.applock.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PremiumViewModel(private val context: Context,
                       val purchaseModel: PurchaseModel) : BaseViewModel(), ViewPager.OnPageChangeListener {
    var purchase: Purchase? = null
    /**
     * Holds the billing connection for this screen; onDestroy disconnects it.
     */
    private val billingManager = PurchaseFlow()
    private var positionSource: String = ""
    private var ipType: String? = null
    val skuListLiveData = MutableLiveData<List<String>>()
    val priceTextLiveData = MutableLiveData<CharSequence>()
    val premiumSkuLiveData = MutableLiveData<SkuDetailsData>()
    val pageLiveData = MutableLiveData<Int>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Posts 0 when a restore starts and 1 when the query result is null, the handler result is
     * null, the LaunchCounter check is false or no item comes back. It posts 2 when the list is
     * null or empty and 3 on success.
     */
    val restoreStateLiveData = MutableLiveData<Int>()
    init {
        billingManager.listener = object : PurchaseFlow.PurchaseListener {
            override fun onPurchased(skuDetails: SkuDetails, purchase: Purchase) {
                // The purchase is stored on IO without waiting, so the field, loading state and
                // event below update at once.
                viewModelScope.launch(Dispatchers.IO) {
                    purchaseModel.updatePurchase(listOf(purchase))
                }
                this@PremiumViewModel.purchase = purchase
                // True after a completed purchase and false after a failed one.
                loadingLiveData.postValue(true)
                trackPurchaseEvent("ok", skuDetails)
            }

            override fun onPurchaseFailed(skuDetails: SkuDetails, responseCode: Int) {
                trackPurchaseEvent("fail", skuDetails) {
                    put("error_code", responseCode)
                }
                loadingLiveData.postValue(false)
            }
        }
    }

    private fun buildPremiumNote(): CharSequence {
        val restore = context.getString(R.string.restore_premium)
        val note = context.getString(R.string.premium_restore_note, restore)
        val text = SpannableStringBuilder(note)
        // The span covers the first restore.length characters of the formatted note, and tapping
        // them starts restorePurchases.
        text.setSpan(object : ClickableColorSpan(ContextCompat.getColor(context, R.color.golden)) {
            override fun onClick(widget: View) {
                restorePurchases()
            }
        }, 0, restore.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun queryPurchases() {
        billingManager.getPurchaseManager().queryPurchasedSubscriptions { purchasesResult ->
            if (purchasesResult != null) {
                purchasesResult.purchasesList?.let {
                    purchase = PurchaseFinder.INSTANCE.findPendingPurchase(it)
                }
            }
            // Runs even when the result is null, so a failed purchase query does not stop the
            // products from loading.
            loadPremiumConfig()
        }
    }

    private fun loadPremiumConfig() {
        val configStr = RemoteConfigHelper.getStringValue("premium_config")
        val config = configStr?.let {
            JsonUtil.INSTANCE.fromJson(it, ProductConfig::class.java)
        }
        // If the config value is null or its product list is null or empty, nothing is posted and
        // the pager gets no data.
        if (config != null) {
            val productList = config.productList
            if (!productList.isNullOrEmpty()) {
                billingManager.getPurchaseManager().querySkuDetails(productList) { result ->
                    if (result == null || result.isEmpty()) {
                        return@querySkuDetails
                    }
                    // With result skus [a, b, c] and referenceProduct "b", referenceIndex becomes
                    // 1. With no reference configured, productList[0] is used. If nothing matches,
                    // the index stays 0, and if several match, the last one wins.
                    val priorProduct = config.referenceProduct ?: productList[0]
                    var referenceIndex = 0
                    result.forEachIndexed { index, skuDetails ->
                        if (skuDetails.sku == priorProduct) {
                            referenceIndex = index
                        }
                    }
                    val data = SkuDetailsData(config.startIndex, result, result[referenceIndex])
                    premiumSkuLiveData.postValue(data)
                    // startIndex is posted as the page as well as inside the data, so the pager
                    // opens on that product.
                    pageLiveData.postValue(config.startIndex)
                }
            }
        }
    }

    private fun restorePurchases() {
        trackEvent(source = "click_restore")
        restoreStateLiveData.postValue(0)
        // The same query as queryPurchases, so a restore also refreshes the purchase used for
        // replacement.
        billingManager.getPurchaseManager().queryPurchasedSubscriptions { purchasesResult ->
            val purchasesList = purchasesResult?.purchasesList
            purchasesList?.let {
                purchase = PurchaseFinder.INSTANCE.findPendingPurchase(it)
            }
            trackEvent("restore_start")
            // Local error codes: -11 when the query returns null, -12 when there are no purchases,
            // and -13 when the handler returns null. Otherwise the handler's own code is reported.
            if (purchasesResult == null) {
                restoreStateLiveData.postValue(1)
                trackEvent("restore_fail") {
                    put("error_code", -11)
                }
            } else {
                if (purchasesList != null && purchasesList.isNotEmpty()) {
                    viewModelScope.launch(Dispatchers.IO) {
                        val result = purchaseModel.handlePurchases(purchasesList)
                        val purchaseDataList = result?.items
                        val data = purchaseDataList?.getOrNull(0)
                        // Any of three conditions fails the restore: a null handler result, a
                        // false isWithinSixHours check, or an empty items list.
                        if (result == null || LaunchCounter.INSTANCE.isWithinSixHours().not() || data == null) {
                            trackEvent("restore_fail") {
                                put("error_code", result?.code ?: -13)
                            }
                            restoreStateLiveData.postValue(1)
                        } else {
                            restoreStateLiveData.postValue(3)
                            trackEvent("restore_ok") {
                                put("commodity_id", data.subscriptionId)
                            }
                        }
                    }
                } else {
                    trackEvent("restore_fail") {
                        put("error_code", -12)
                    }
                    restoreStateLiveData.postValue(2)
                }
            }
        }
    }

    private fun trackPurchaseEvent(source: String, skuDetails: SkuDetails, block: EventBuilder.() -> Unit = {}) {
        EventBuilder().run {
            category("Premium")
            source(source)
            put("premium_amount", skuDetails.priceAmountMicros)
            put("commodity_id", skuDetails.sku)
            // Common tags are added before the caller's block, and send runs last, after
            // everything has been put.
            applyCommonParams()
            block()
            send()
        }
    }

    private fun trackEvent(source: String, block: EventBuilder.() -> Unit = {}) {
        EventBuilder().run {
            category("Premium")
            source(source)
            applyCommonParams()
            block()
            send()
        }
    }

    private fun EventBuilder.applyCommonParams() {
        put("position_source", positionSource)
        // ip_type is only sent when the intent supplied it.
        ipType?.let {
            put("ip_type", it)
        }
    }

    fun initFromIntent(intent: Intent) {
        val array = context.resources.getStringArray(R.array.premium_include)
        // A missing extra is stored as an empty string, so position_source is always sent.
        positionSource = intent.getStringExtra("position_source") ?: ""
        ipType = intent.getStringExtra("ip_type")
        skuListLiveData.postValue(array.toList())
        priceTextLiveData.postValue(buildPremiumNote())
        // Starts the purchase query and, after it, the product config load.
        queryPurchases()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * A user's page selection goes into the same LiveData as the configured startIndex.
     */
    override fun onPageSelected(position: Int) {
        pageLiveData.postValue(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager.getPurchaseManager().disconnect()
    }

    fun launchPurchaseFlow(skuDetails: SkuDetails) {
        trackPurchaseEvent("start", skuDetails)
        val flowParams = BillingFlowParams.newBuilder().apply {
            setSkuDetails(skuDetails)
            // Switching from an owned product replaces the old purchase
            purchase?.let {
                // When the owned sku matches the chosen one, no old sku or proration mode is set.
                if (it.sku != skuDetails.sku) {
                    setOldSku(it.sku, it.purchaseToken)
                    setReplaceSkusProrationMode(1)
                }
            }
        }.build()
        // The constructor's context must be an Activity, or this cast throws a ClassCastException.
        billingManager.launchPurchase(context as Activity, flowParams)
    }
}

/*
 * Filters billing-library purchases down to completed ones for the running package and sends them
 * to the backend as PurchaseRequest objects. For each returned item whose expiry
 * LocationRepository.refreshIfStale accepts, it stores the item's start time in PayConfig.
 * handlePurchases is the entry point: it calls markDone before updatePurchase, or saveTimestamp(0)
 * when nothing qualifies. Any exception is logged and turned into a null result.
 */
package com.solrivex.core.tools.billing

import com.android.billingclient.api.Purchase
import com.solrivex.core.api.BillingApiService
import com.solrivex.tool.prefs.PayConfig
import com.solrivex.tool.util.LaunchCounter as LocationRepository
import com.solrivex.tool.util.PackageHelper
import com.solrivex.tool.utm.logging.Logger

class PurchaseModel (basicApiService: BillingApiService) {
    private val apiService = basicApiService

    /**
     * Pairs each purchase's sku with its token in input order; an empty list maps to an empty
     * list.
     */
    private fun toRequests(purchases: List<Purchase>): List<PurchaseRequest> =
        purchases.map { PurchaseRequest(it.sku, it.purchaseToken) }

    suspend fun handlePurchases(purchases: List<Purchase>): PurchaseResponse? {
        val purchased = purchases.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.packageName == PackageHelper.INSTANCE.getCurrentPackageName()
        }
        if (purchased.isNotEmpty()) {
            LocationRepository.INSTANCE.markDone()
            return updatePurchase(purchased)
        } else {
            LocationRepository.INSTANCE.saveTimestamp(0)
        }
        return null
    }

    suspend fun updatePurchase(purchases: List<Purchase>): PurchaseResponse? {
        val result: PurchaseResponse = try {
            apiService.querySubscriptionPurchase(toRequests(purchases))
        } catch (e: Exception) {
            Logger.instance.error("PurchaseModel","updatePurchase",e)
            return null
        }
        // A failure while walking the items drops the whole response, even if PayConfig was
        // already updated for earlier items.
        try {
            result.items?.forEach { it ->
                Logger.instance.info("PurchaseModel","updatePurchase1 expiryTimeMillis=${it.expiryTimeMillis},currentTimeMillis=${System.currentTimeMillis()}", null)
                if (LocationRepository.INSTANCE.refreshIfStale(it.expiryTimeMillis)) {
                    PayConfig.instance.setStartTimeMillis(it.startTimeMillis)
                }
            }
        }catch (e:Exception){
            Logger.instance.error("PurchaseModel","updatePurchase",e)
            return null
        }
        return result
    }
}

/*
 * Remembers which campaign ids have already arrived, storing each first arrival with a timestamp
 * in ArrivedIdsConfig under an arrived_campaignId_ key. On first use it reloads entries younger
 * than 30 days into memory and deletes older ones, so markArrived returns true only the first time
 * an id is seen.
 */
package com.solrivex.core.tools.firebase

import java.util.Calendar
import java.util.HashSet

object CampaignTracker {

    private val arrived = HashSet<String>()

    init {
        pruneExpired()
    }

    private fun pruneExpired() {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -30)
        val cutoff = cal.time.time

        val expired = HashSet<String>()
        val all = ArrivedIdsConfig.INSTANCE.getAll()
        for (k in all.keys) {
            if (!k.startsWith("arrived_campaignId_")) continue
            // A value that is missing or not a Long counts as 0 and is pruned.
            val ts = all[k] as? Long ?: 0L
            if (ts < cutoff) {
                expired.add(k)
            } else {
                arrived.add(k.substring("arrived_campaignId_".length))
            }
        }
        if (expired.isNotEmpty()) {
            ArrivedIdsConfig.INSTANCE.editAndApply { e -> expired.forEach { e.remove(it) } }
        }
    }

    /** @return true on first arrival for this id. */
    fun markArrived(campaignId: String): Boolean {
        if (arrived.contains(campaignId)) return false
        arrived.add(campaignId)
        ArrivedIdsConfig.INSTANCE.putLong(
            "arrived_campaignId_" + campaignId,
            System.currentTimeMillis()
        )
        return true
    }
}

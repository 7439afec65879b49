/*
 * Orders candidate servers best first by comparing their city entries one field at a time, moving
 * to the next field only on a tie. A null Triple or city entry falls back to rating 0, rates of
 * 1.0 and status 2.
 */
package com.miderex.sdk.connection

import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal data object ServerRatingComparator : Comparator<Triple<ProxyConfig?, CityWithOneServerVo?,ServersList.Server?>?> {
    override fun compare(h1: Triple<ProxyConfig?, CityWithOneServerVo?,ServersList.Server?>? ,h2: Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?): Int {
        // 降序
        val temp1 = h1?.second?.tempRating ?: 0
        val temp2 = h2?.second?.tempRating ?: 0
        // A higher tempRating sorts first, so a rating of 80 comes before 60.
        if (temp1 > temp2) {
            return -1
        } else if (temp1 < temp2) {
            return 1
        }

        // Ties go to the lower errorRate, then the lower dropRate, then the lower tcpFailRate. For
        // example, 0.1 sorts before 0.3.
        val e1 = h1?.second?.errorRate ?: 1.0f
        val e2 = h2?.second?.errorRate ?: 1.0f
        if (e1 > e2) {
            return 1
        } else if (e1 < e2) {
            return -1
        }
        // 升序
        val drop1 = h1?.second?.dropRate ?: 1.0f
        val drop2 = h2?.second?.dropRate ?: 1.0f
        if (drop1 > drop2) {
            return 1
        } else if (drop1 < drop2) {
            return -1
        }

        val tcp1Fail = h1?.second?.tcpFailRate ?: 1.0f
        val tcp2Fail = h2?.second?.tcpFailRate ?: 1.0f

        if (tcp1Fail > tcp2Fail) {
            return 1
        } else if (tcp1Fail < tcp2Fail) {
            return -1
        }

        // Last, status 1 wins over any other status. Entries equal on every field compare as 0.
        val s1 = h1?.second?.status ?: 2
        val s2 = h2?.second?.status ?: 2
        if (s1 == 1 && s2 != 1) {
            return -1
        } else if (s1 != 1 && s2 == 1) {
            return 1
        }

        return 0
    }
}

/*
 * Upgrade details; only versionName has no default, so callers must pass it.
 */
package com.solrivex.deershield.data.model

import androidx.annotation.Keep

@Keep
data class UpgradeData
    (var forceUpgrade: Boolean = false,
     var versionCode: Int = 0,
     var versionName: String?
)

/*
 * A code plus UpgradeData, which Gson reads from the JSON field data.
 */
package com.solrivex.deershield.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpgradeModel
    (var code: Int = 0,
     @SerializedName("data") var upgradeData: UpgradeData?
)

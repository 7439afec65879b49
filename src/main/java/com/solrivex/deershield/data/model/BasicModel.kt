/*
 * Response shape with a nullable string payload and an integer code, kept from code shrinking.
 */
package com.solrivex.deershield.data.model

import androidx.annotation.Keep

@Keep
data class BasicModel(
    val data: String?,
    val code: Int,
)

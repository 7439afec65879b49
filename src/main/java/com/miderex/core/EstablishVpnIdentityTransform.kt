/*
 * Returns its input string unchanged, as a reusable singleton string-to-string function.
 */
package com.miderex.core

object EstablishVpnIdentityTransform : (String) -> String {
    override fun invoke(value: String) = value
}

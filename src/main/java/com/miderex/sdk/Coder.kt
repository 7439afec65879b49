package com.miderex.sdk

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.Base64

/**
 * The SDK's encoder for server configs, the embedded server list, encrypted API answers and log
 * blocks. The encoding is the project's own plain reversible one, shared with the stub server:
 * Base64 of the UTF-8 text (encode/decode below are the one place that defines it).
 */
object Coder {

    @JvmStatic
    fun encode(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun decode(text: String): String = String(Base64.getDecoder().decode(text), Charsets.UTF_8)

    /** Decodes [data]; the result is null when it is null or not in the encoding. */
    @JvmStatic
    fun decodeAsync(context: Context, data: String?, key: String?): Deferred<String?> =
        CompletableDeferred(data?.let { runCatching { decode(it) }.getOrNull() })

    @JvmStatic
    fun encodeSync(context: Context, data: String, key: String, sync: Boolean): String = encode(data)

    /**
     * Throws unless the installed package is signed and [hashCodes] are the hash codes of its own
     * signatures, in order.
     */
    @JvmStatic
    fun checkSignatureOrThrow(context: Context, assets: AssetManager, processName: String?, hashCodes: List<Int>) {
        @Suppress("DEPRECATION")
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        if (signatures.isNullOrEmpty()) throw SecurityException("package is not signed")
        if (signatures.map { it.hashCode() } != hashCodes) throw SecurityException("signature mismatch")
    }
}

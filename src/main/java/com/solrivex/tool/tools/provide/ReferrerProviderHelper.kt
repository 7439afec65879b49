/*
 * Reads an install referrer from a content provider at a fixed authority, deletes it once found,
 * and passes it to ReferrerManager tagged as UtmSource.ST_PROVIDER. checkReferrer is the entry
 * point: it launches a coroutine whose flow runs the query and delete on the IO dispatcher and
 * delivers the result on the main thread.
 */
package com.solrivex.tool.tools.provide

import android.content.Context
import android.net.Uri
import com.solrivex.tool.util.FirstLaunch
import com.solrivex.tool.utm.ReferrerManager
import com.solrivex.tool.utm.UtmSource
import com.solrivex.tool.utm.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

object ReferrerProviderHelper {

    /**
     * Scans every row returned for this package name, treating column 1 as a key and column 2 as
     * its value. If several rows have the key "referrer", the last one wins. No match or a null
     * cursor yields null.
     */
    private fun queryReferrer(context: Context): String? {
        val uri = Uri.parse("content://com.snaptube.premium.provider.SnaptubeExportedProvider/guide")
        // 查询参数
        val selectionArgs = arrayOf(context.packageName)
        val cursor = context.contentResolver.query(uri, null, null, selectionArgs, null)
        var referrer: String? = null
        cursor?.use {
            while (it.moveToNext()) {
                if ("referrer" == it.getString(1)) {
                    referrer = it.getString(2)
                }
            }
        }
        return referrer
    }

    /**
     * Asks the provider to delete the entries selected by this package name, using the same URI as
     * the query.
     */
    private fun deleteReferrer(context: Context) {
        val urit = Uri.parse("content://com.snaptube.premium.provider.SnaptubeExportedProvider/guide")
        val selectionArgs = arrayOf(context.packageName)
        context.contentResolver.delete(urit, null, selectionArgs)
    }

    fun checkReferrer(context: Context) {
        // Runs on the first launch only: isFirstLaunch() is true on later launches.
        if (FirstLaunch.INSTANCE.isFirstLaunch()) return
        // 如果有referrer在ContentProvider中，将其识别为归因渠道
        GlobalScope.launch(Dispatchers.Main) {
            // Any exception from the query or delete is logged by catch, and nothing is emitted,
            // so handleReferrer is not called in that case.
            flow {
                val referrer = queryReferrer(context)
                if (referrer != null) {
                    // The delete runs only after a referrer was found, so an empty result leaves
                    // the provider untouched.
                    deleteReferrer(context)
                }
                // Null is emitted as well, so handleReferrer is called even when no referrer
                // exists.
                emit(referrer)
            }.flowOn(Dispatchers.IO)
                .catch { Logger.instance.info("SnaptubeContentProvider", "error", it) }
                .collect { ReferrerManager.getInstance().handleReferrer(it, UtmSource.ST_PROVIDER) }
        }
    }
}

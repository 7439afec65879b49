/*
 * Fetches the remote upgrade config, caches it as JSON and emits whether the installed build must
 * be force-upgraded; when fetching or caching throws, the last cached config decides instead.
 */
package com.solrivex.deershield.repository

import com.solrivex.deershield.data.api.ApiService
import com.solrivex.deershield.data.model.UpgradeModel
import com.solrivex.deershield.storage.remote.RemotePreference
import com.solrivex.tool.util.AppContext
import com.solrivex.tool.util.JsonUtil
import com.solrivex.tool.util.PackageHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class MainRepository(private val apiService: ApiService) {

    private fun needsForceUpgrade(model: UpgradeModel?): Boolean {
        // True only when forceUpgrade is set and the installed version code is below the required
        // one, e.g. installed 5 and required 7 gives true; a null model, null upgrade data or
        // missing versionCode (treated as 0) gives false.
        return model?.upgradeData?.takeIf { it.forceUpgrade }?.let {
            val currentVersion = PackageHelper.INSTANCE.getVersionCode(AppContext.INSTANCE.application.applicationContext)
            val requiredVersion = model.upgradeData?.versionCode ?: 0
            currentVersion < requiredVersion
        } ?: false
    }

    suspend fun checkUpgrade(): Flow<Boolean> = flow {
        val config = apiService.fetchUpgradeConfig()
        val configPrefString = JsonUtil.INSTANCE.toJson(config)
        // The cache is written only when serialization returns a non-null string.
        configPrefString?.apply {
            RemotePreference.instance.saveUpgrade(this)
        }
        emit(needsForceUpgrade(config))
    }.catch {
        // On failure, fall back to the last cached upgrade config.
        val config = RemotePreference.instance.loadUpgrade()
        emit(needsForceUpgrade(config))
    }
}

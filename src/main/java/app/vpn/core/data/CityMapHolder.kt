package app.vpn.core.data

import app.connection.ServerCache
import app.connection.UtmMapTypeToken
import app.connection.storage.AppMemory

/**
 * The preferred city ids per mobile country code, as the last server list gave them ("mcc",
 * stored under "LastMccList").
 */
object CityMapHolder {
    @JvmStatic
    fun getMap(): HashMap<String, List<Int>> {
        val json = AppMemory.getInstance().preferences.getString("LastMccList", null) ?: return HashMap()
        val map: HashMap<String, List<Int>>? = ServerCache.INSTANCE.gson().fromJson(json, UtmMapTypeToken().type)
        return map ?: HashMap()
    }
}

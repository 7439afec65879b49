package core.vpn.engine

import app.connection.ServerCache
import com.google.gson.Gson

/** The install settings the SDK keeps, and its Gson. */
object VpnSettings {
    /** Countries the install settings name. */
    var countries: List<String>? = null
        private set
    var featureFlags: Int = 0
    var extraParams: List<Int>? = null

    @JvmStatic
    fun gson(): Gson = ServerCache.INSTANCE.gson()

    @JvmStatic
    fun setCountryList(list: List<String>?) {
        countries = list
    }
}

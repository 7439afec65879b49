/*
 * Lazily builds one Retrofit client and hands out cached service interfaces created from it,
 * chosen by the requested class. SingletonLocator.getSingleton checks a cache field and, only if
 * it is null, locks on the Injection class, checks again and fills it. Each service interface is
 * created from the Retrofit returned by a nested getSingleton call, so the client is always built
 * before any service. The client itself is built by InitServiceJob on the IO dispatcher while the
 * requesting thread blocks, and Injection.get is the static entry point into the shared locator.
 */
package app.connection

import app.connection.service.PingApi
import app.connection.service.PingRepository
import app.net.api.ConnectApi
import app.net.okhttp.NetworkTag
import app.net.okhttp.RetrofitInstanceCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit

internal object Injection {
  /**
   * Each cache field stays null until its first request and is then reused for every later call.
   */
  private var service : Retrofit?=null
  private var pingRepository : PingRepository? = null
  private var pingApi : PingApi? = null
  private var configStore : ConnectApi? = null
  private var probeService : NetworkTag? = null

    class SingletonLocator {
        /**
         * Branches are tried in order with isAssignableFrom, so a class matches when it is the
         * listed type or one of its supertypes, and the first match wins; any other class throws
         * IllegalArgumentException.
         */
        fun <T> getSingleton(objectClass: Class<T>): T {

            val singleton: Any
            when {
                objectClass.isAssignableFrom(Retrofit::class.java) -> {
                    if (service == null) {
                        synchronized(Injection::class.java) {
                            if (service == null) {
                                // Blocks the calling thread until Retrofit is built on
                                // Dispatchers.IO.
                                service = runBlocking {
                                    InitServiceJob().run()
                                }
                            }
                        }
                    }
                    singleton = service!!
                }
                objectClass.isAssignableFrom(PingRepository::class.java) -> {
                    if (pingRepository == null) {
                        synchronized(Injection::class.java) {
                            if (pingRepository == null) {
                                // The nested getSingleton call takes the same lock again, and
                                // because JVM monitors are reentrant the thread does not block on
                                // itself.
                                pingRepository = getSingleton(Retrofit::class.java).create(PingRepository::class.java)
                            }
                        }
                    }
                    singleton = pingRepository!!
                }
                objectClass.isAssignableFrom(PingApi::class.java) -> {
                    if (pingApi == null) {
                        synchronized(Injection::class.java) {
                            if (pingApi == null) {
                                pingApi = getSingleton(Retrofit::class.java).create(PingApi::class.java)
                            }
                        }
                    }
                    singleton = pingApi!!
                }
                objectClass.isAssignableFrom(ConnectApi::class.java) -> {
                    if (configStore == null) {
                        synchronized(Injection::class.java) {
                            if (configStore == null) {
                                configStore = getSingleton(Retrofit::class.java).create(ConnectApi::class.java)
                            }
                        }
                    }
                    singleton = configStore!!
                }
                objectClass.isAssignableFrom(NetworkTag::class.java) -> {
                    if (probeService == null) {
                        synchronized(Injection::class.java) {
                            if (probeService == null) {
                                probeService = getSingleton(Retrofit::class.java).create(NetworkTag::class.java)
                            }
                        }
                    }
                    singleton = probeService!!
                }
                else -> {
                    throw IllegalArgumentException("Unknown Singleton class")
                }
            }
            // Unchecked cast; the branch that matched objectClass decides which object is
            // returned.
            return singleton as T
        }

        private class InitServiceJob{

            /**
             * Starts the build in GlobalScope and suspends on the Deferred, so the caller's
             * runBlocking returns the finished Retrofit or rethrows any exception from the build.
             */
            private suspend fun runImpl() : Retrofit{
                // IO, not Default: callers block Default's few threads (one per core) while they wait here
                val deferred = GlobalScope.async(Dispatchers.IO) {
                    RetrofitInstanceCoroutine(null).invokeSuspend(Unit) as Retrofit
                }

                return deferred.await()
            }

            suspend fun run() = runImpl()
        }
    }
  val locator = SingletonLocator()

  @JvmStatic
  fun <T> get(objectClass: Class<T>): T = locator.getSingleton(objectClass)

}

package com.miderex.sdk

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.ReportChangeVpn
import app.connection.storage.AppMemory
import com.miderex.sdk.control.ConsoleLogger
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class VpnRepository {
    /**
     * Each log object is a () -> String handed to ConsoleLogger.log; this one includes the
     * context's toString, which may be "null".
     */
    class BindVpnServiceLog(private val context: Context?) : () -> String {
        override fun invoke(): String {
            return "bindVpnService context=$context"
        }
    }

    object EnableNotificationLog : () -> String {
        override fun invoke(): String {
            val sb = StringBuilder()
            sb.append("enable notification=")
            // Double-checked creation under the class lock, so concurrent callers end up sharing
            // one AppMemory; it is repeated before each use because the `!!` below requires a
            // non-null instance.
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val enableNotification = AppMemory.instance!!.preferences().getInt("enableNotification", 0)
            // True for every stored value except exactly 1; a missing key reads as 0 and so logs
            // true.
            sb.append(enableNotification == 0 || enableNotification != 1)
            sb.append(" daemon notification=")
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            sb.append(AppMemory.instance!!.preferences().getBoolean("daemonNotification", true))
            return sb.toString()
        }

    }

    object BinderDiedLog : () -> String{
        override fun invoke(): String {
            return "binderDied"
        }

    }

    object ServiceConnectedLog : () -> String{
        override fun invoke(): String {
            return "onServiceConnected thread=${Thread.currentThread().id}"
        }

    }

    object ServiceDisconnectedLog : () -> String{
        override fun invoke(): String {
            return "onServiceDisconnected"
        }

    }

    /**
     * Produces the same text as ServiceDisconnectedLog, so the output alone cannot tell the two
     * call sites apart.
     */
    object ServiceDisconnectedSecondLog : () -> String{
        override fun invoke(): String {
            return "onServiceDisconnected"
        }

    }

    object ChangeVpnAbortPreConnectingLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connecting"
        }

    }

    object ChangeVpnAbortPreConnectingEndLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connecting end"
        }
    }

    object ChangeVpnAbortPreDisconnectingLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre disconnecting"
        }
    }

    object ChangeVpnAbortPreConnectionLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connection"
        }
    }

    object ChangeVpnBindVpnServiceStartLog : () -> String {
        override fun invoke(): String {
            return "change vps bind vpn service start"
        }
    }

    object ChangeVpnBindVpnServiceErrorLog : () -> String {
        override fun invoke(): String {
            return "change vps bind vpn service error"
        }
    }

    object ChangeProxyAppsErrorLog : () -> String {
        override fun invoke(): String {
            return "change proxy apps error"
        }
    }

    class RunningStateLog(private val runningState : Int?) : () -> String {
        override fun invoke(): String {
            return "runningState=${runningState}"
        }
    }

    object TogglingRunningLog : () -> String {
        override fun invoke(): String {
            return "toggling... running return"
        }
    }

    object TogglingConnectingLog : () -> String {
        override fun invoke(): String {
            return "toggling... connecting return"
        }
    }

    object TogglingDisconnectingLog : () -> String {
        override fun invoke(): String {
            return "toggling... disconnecting return"
        }
    }

    object GetQosErrorLog : () -> String {
        override fun invoke(): String {
            return "get qos error"
        }
    }

    object TogglingCannotBindServiceLog : () -> String {
        override fun invoke(): String {
            return "toggling... can not bind service return"
        }
    }

    class NetworkOperatorInfoLog(private val networkOperator: String?,
                                 private val countryAndLanguage: String?
    ) : () -> String {
        override fun invoke(): String {
            val sb = StringBuilder()
            sb.append("networkOperator is=")
            sb.append(networkOperator)
            sb.append(" simOperator is=")
            // Any Throwable while reading the SIM operator is swallowed, so building this log line
            // never fails; a null result is written as "100000".
            val simOperator = try {
                if (AppMemory.instance == null) {
                    synchronized(AppMemory::class.java) {
                        if (AppMemory.instance == null) {
                            AppMemory.instance = AppMemory()
                        }
                    }
                }
                AppMemory.instance!!.telephonyManager()?.simOperator
            } catch (e: Throwable) {
                null
            }
            sb.append(simOperator ?: "100000")
            sb.append(" phoneType=")
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val telePhoneManage = AppMemory.instance!!.telephonyManager()
            // Maps the TelephonyManager phone type constants 0 to 3; a null manager or any other
            // value logs "unknown".
            val telePhoneManageType = when(telePhoneManage?.phoneType) {
                0 -> "none"
                1 -> "gsm"
                2 -> "cdma"
                3 -> "sip"
                else -> "unknown"
            }
            sb.append(telePhoneManageType)
            sb.append(" countryAndLanguage is=")
            sb.append(countryAndLanguage)
            sb.append(" ")
            return sb.toString()
        }
    }

    /**
     * Order matters: an in-flight connect is cancelled and torn down, an in-flight disconnect is
     * awaited, a live connection is stopped, and only then is the client initialised and a new
     * start issued.
     */
    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        if (connecting.get()) {
            ConsoleLogger.log("vpn connecting, abort change server")
            ConsoleLogger.log(ChangeVpnAbortPreConnectingLog)
            // cancelAndJoin waits until the start job has fully finished cancelling, so the stop
            // below cannot interleave with a half-run start.
            startJob?.cancelAndJoin()
            stopVpnServiceInternal(
                context = context,
                msg = 5
            )
            stoppingFlow.h()
            ConsoleLogger.log(ChangeVpnAbortPreConnectingEndLog)
        }
        if (disconnecting.get()) {
            ConsoleLogger.log("vpn disconnecting, abort change server")
            ConsoleLogger.log(ChangeVpnAbortPreDisconnectingLog)
            // Joined rather than cancelled, so the running stop completes before any new start.
            stopJob?.join()
        }
        if (connected.get()) {
            ConsoleLogger.log(ChangeVpnAbortPreConnectionLog)
            ConsoleLogger.log("vpn connected, start change server")
            stopVpnServiceFromAnyWhere(context = context, msg = 2)
            stoppingFlow.h()
        }
        ConsoleLogger.log(ChangeVpnBindVpnServiceStartLog)
        // Suspends until client initialisation reports whether the VPN process is bound; false
        // takes the stop path with msg 10 instead of starting.
        val vpnProcess = initClientAsync().await()
        if (vpnProcess) {
            BuryingPoint.instance.launch(block = ReportChangeVpn())
            startVpnServiceFromAnyWhere(context = context)
        } else {
            ConsoleLogger.log("vpn process not bounded, start binding vpn process")
            ConsoleLogger.log(ChangeVpnBindVpnServiceErrorLog)
            stopVpnServiceInternal(
                context = context,
                msg = 10
            )
        }
    }
}

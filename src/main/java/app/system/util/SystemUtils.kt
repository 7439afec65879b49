/*
 * Static Android helpers that mostly branch on API level, falling back to older calls or
 * reflection on earlier releases. The object caches candidate data directories built on first call
 * from the user serial number, a connectivity manager fetched once under a lock, and a lazily
 * resolved reflective address parser.
 */
package app.system.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalSocket
import android.os.Build
import android.system.Os
import android.system.OsConstants
import android.os.UserManager
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.InetAddress
import java.nio.channels.SelectableChannel
import java.security.MessageDigest
import kotlin.math.pow

object SystemUtils {
    private val binaryPattern = Regex("[0-1]{8}")

    /**
     * Accepts exactly eight 0/1 characters and adds each digit times 2^(7-i); e.g. "00000101"
     * gives 4+1 = 5, so results range 0 to 255.
     */
    fun binaryToInt(binaryString: String): Int {
        if (!binaryPattern.matches(binaryString)) {
            throw IllegalArgumentException("not a 8-bit binary integer string")
        }

        var total = 0
        for (i in binaryString.indices) {
            total += (binaryString[i] - '0') * 2.0.pow((7 - i).toDouble()).toFloat().toInt()
        }
        return total
    }

    /**
     * noBackupFilesDir exists only from Lollipop, so older releases get filesDir.
     */
    fun getSafeFilesDir(context: Context): File {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.filesDir
        } else {
            context.noBackupFilesDir
        }
    }

    /**
     * Before N, a key mapped to null counts as absent: the factory runs and its result is stored
     * and returned.
     */
    fun <K, V> MutableMap<K, V>.computeIfAbsentCompat(key: K, value: () -> V): V {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return computeIfAbsent(key) { value() }
        }

        return this[key] ?: value().also { this[key] = it }
    }

    /**
     * Only IOException from close is swallowed; other exceptions still propagate.
     */
    fun LocalSocket.closeQuietly(source: String) {
        try {
            close()
        } catch (e: IOException) {
            // failures while closing are ignored
        }
    }

    fun SelectableChannel.closeQuietly(source: String) {
        try {
            close()
        } catch (e: IOException) {
            // failures while closing are ignored
        }
    }

    /**
     * Signum 1 keeps the digest positive; toString(16) drops leading zeros, so padStart restores
     * all 32 hex digits.
     */
    fun String.md5(): String {
        val digest = MessageDigest.getInstance("MD5")
        return BigInteger(1, digest.digest(toByteArray())).toString(16).padStart(32, '0')
    }

    // Possible app data directories, without duplicate paths; computed once and cached.
    fun getCandidateDirs(context: Context): List<File> {
        // Once filled, the cached list is returned on every later call, whatever context is
        // passed.
        if (cachedDirs.isNotEmpty()) return cachedDirs

        val dirs = arrayOf(
            File("/data/user/${getUserSerialNumber(context)}/${context.packageName}/no_backup"),
            File("/data/user/${getUserSerialNumber(context)}/${context.packageName}"),
            context.noBackupFilesDir,
            File("/data/user/0/${context.packageName}/no_backup"),
            File("/data/user/0/${context.packageName}"),
            File("/data/data/${context.packageName}/no_backup"),
            context.filesDir
        )

        // seen.add is false for a repeated absolute path, so only the first occurrence survives,
        // in array order; e.g. serial 0 makes the /data/user/0 entries duplicates.
        val seen = HashSet<String>()
        cachedDirs.addAll(dirs.filter { seen.add(it.absolutePath) })

        return cachedDirs
    }

    private val cachedDirs = ArrayList<File>()

    private var cachedConnectivityManager: ConnectivityManager? = null

    @JvmStatic
    fun getConnectivityManager(context: Context): ConnectivityManager? {
        if (cachedConnectivityManager == null) {
            synchronized(SystemUtils::class.java) {
                // Checked again inside the lock so only one thread stores the service; a
                // non-ConnectivityManager result leaves null and the lookup repeats next call.
                if (cachedConnectivityManager == null) {
                    cachedConnectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                }
            }
        }
        return cachedConnectivityManager
    }

    /**
     * Resolved on first use: below Q the hidden parseNumericAddress, made accessible; from Q,
     * null.
     */
    private val parseNumericAddressMethod by lazy {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            InetAddress::class.java.getDeclaredMethod(
                "parseNumericAddress",
                String::class.java
            ).also { it.isAccessible = true }
        } else {
            null
        }
    }

    fun parseInetAddress(address: String?): InetAddress? {
        // IPv4 is tried first; inet_pton gives null when the string doesn't parse in a family, and
        // input matching neither returns null.
        val ipv4 = Os.inet_pton(OsConstants.AF_INET, address)
        if (ipv4 != null) {
            return ipv4
        }

        val ipv6 = Os.inet_pton(OsConstants.AF_INET6, address) ?: return null

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ipv6
        } else {
            // Below Q the string is parsed again reflectively; a non-InetAddress result becomes
            // null.
            parseNumericAddressMethod?.invoke(null, address) as? InetAddress
        }
    }

    fun getUserSerialNumber(context: Context): Long {
        val userHandle = android.os.Process.myUserHandle()
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        return userManager.getSerialNumberForUser(userHandle)
    }
}

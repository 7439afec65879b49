package app.connection.util

/** How this client names its server list: the key for the SDK API and the interface server's file. */
object ClientInfo {
    @JvmStatic
    fun serverListKey(): String = "default"

    @JvmStatic
    fun serverListFile(): String = "servers"

    /** The interface server's file name, as LocationRepository asks for it. */
    @JvmStatic
    fun code(): String = serverListFile()
}

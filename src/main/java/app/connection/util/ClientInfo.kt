package app.connection.util

/** How this client names its server list: the key for the SDK API and the interface server's file. */
object ClientInfo {
    @JvmStatic
    fun serverListKey(): String = "default"

    @JvmStatic
    fun serverListFile(): String = "servers"
}

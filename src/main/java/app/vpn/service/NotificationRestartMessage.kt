/*
 * Function object that returns a fixed message saying the notification starts again.
 */
package app.vpn.service

internal object NotificationRestartMessage: () -> Any? {
    override fun invoke(): Any?  {
        return "notification start again"
    }
}

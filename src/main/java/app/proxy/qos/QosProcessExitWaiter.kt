/*
 * Waits for the owner's main process to exit, then sends its exit code to finisher.
 */
package app.proxy.qos

internal class QosProcessExitWaiter(
    private val owner: ErrorStreamReader
) {
    suspend operator fun invoke() {
        val finisher = owner.finisher
        val mainProcess = owner.mainProcess!!
        val exitCode = mainProcess.waitFor()
        finisher.send(exitCode)
    }
}

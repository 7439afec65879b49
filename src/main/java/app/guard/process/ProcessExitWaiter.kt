/*
 * Waits for the owner's main process to exit, then sends its exit code to finisher.
 */
package app.guard.process

internal class ProcessExitWaiter(
    private val owner: OutputStreamReader
) {
    suspend operator fun invoke() {
        val finisher = owner.finisher
        val mainProcess = owner.mainProcess!!
        val exitCode = mainProcess.waitFor()
        finisher.send(exitCode)
    }
}

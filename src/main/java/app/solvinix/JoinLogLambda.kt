/*
 * Supplies a fixed message saying that the worker job's join returned.
 */
package app.solvinix

object JoinLogLambda : () -> String {
    override fun invoke(): String = "lw protect worker job.join() return"
}

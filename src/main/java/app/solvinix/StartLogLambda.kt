/*
 * Builds the message on each call, embedding the calling thread's id at that moment.
 */
package app.solvinix

object StartLogLambda : () -> String {
    override fun invoke(): String {
        return "start lw protect worker job.join() return thread=${Thread.currentThread().id}"
    }
}

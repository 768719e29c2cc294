/*
 * Delays stopping a token's work. schedule stores a runnable for the token in the pending map and
 * hands it to the RunnableScheduler with delayMillis, which defaults to 90 minutes. When it runs,
 * the runnable asks the launcher to stop that token's work. cancel takes the runnable out of the
 * map under lock and unschedules it.
 */
package scheduling

import androidx.work.RunnableScheduler
import androidx.work.impl.WorkLauncher
import androidx.work.impl.StartStopToken
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class TokenScheduler @JvmOverloads constructor(
    private val scheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val pending = LinkedHashMap<StartStopToken, Runnable>()

    fun schedule(token: StartStopToken) {
        val task = Runnable { launchToken(token) }
        synchronized(lock) { pending.put(token, task) }
        scheduler.scheduleWithDelay(delayMillis, task)
    }

    fun cancel(token: StartStopToken) {
        // Removing under the lock means only one caller gets the runnable back; if no runnable was
        // stored, nothing is cancelled.
        val task = synchronized(lock) { pending.remove(token) }
        if (task != null) scheduler.cancel(task)
    }

    private fun launchToken(token: StartStopToken) {
        launcher.stopWork(token, 3)
    }
}

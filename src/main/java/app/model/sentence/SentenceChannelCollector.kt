package app.model.sentence

import a7.C0_2
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class SentenceChannelCollector(
    private val channel: Channel<C0_2>
) {
    /**
     * Suspends until the channel is closed; a job that throws stops all later jobs.
     */
    suspend fun run() {
        // Handles queued jobs one after another; the channel is cancelled once consumption ends
        channel.consumeEach { job ->
            job.E()
        }
    }
}

package app.model.sentence

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class SentenceChannelCollector(
    private val channel: Channel<Job>
) {
    /**
     * Suspends until the channel is closed; a job that throws stops all later jobs.
     */
    suspend fun run() {
        // Handles queued jobs one after another; the channel is cancelled once consumption ends
        channel.consumeEach { job ->
            job.join()
        }
    }
}

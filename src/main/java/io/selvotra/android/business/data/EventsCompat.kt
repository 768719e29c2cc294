/*
 * Exposes blocking static wrappers around one shared EventsRepository so non-coroutine callers,
 * such as Java code through @JvmStatic, can record events and clientSn updates. Each call holds
 * the calling thread in runBlocking until the repository's work finishes.
 */
package io.selvotra.android.business.data

import io.selvotra.android.business.repository.EventsRepository
import kotlinx.coroutines.runBlocking

class EventsCompat {
    companion object {
        private val repository: EventsRepository = EventsRepository()

        @JvmStatic
        fun addEvent(schema: String, courseUuid: String, data: Any) {
            // Unlike onClientSnUpdated, this catches nothing, so any exception here, including an
            // interruption, reaches the caller.
            runBlocking {
                return@runBlocking repository.addEvent(schema, courseUuid, data)
            }
        }

        @JvmStatic
        fun addUnAuthorizedEvent(schema: String, data: Any) {
            runBlocking {
                return@runBlocking repository.addUnAuthorizedEvent(schema, data)
            }
        }

        @JvmStatic
        fun onClientSnUpdated(courseUuid: String, clientSn: Long) {
            try {
                runBlocking { repository.onClientSnUpdated(courseUuid, clientSn) }
            } catch (e: InterruptedException) {
                // interrupted while waiting, the update is skipped
            }
        }
    }
}

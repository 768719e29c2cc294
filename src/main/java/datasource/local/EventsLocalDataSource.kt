package datasource.local

import app.data.AppDatabase
import app.data.Event
import app.data.EventsTable
import app.data.PublicDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Events with a user go to AppDatabase, and unauthenticated ones to PublicDataHelper. Every call
 * switches to Dispatchers.IO, so callers may use any coroutine context.
 */
class EventsLocalDataSource {

    /**
     * Delete all events up to clientSn which belong to scope / course_uuid
     *
     * @param scope - event schema
     * @param courseUuid - UUID of course
     * @param clientSn - client_sn upper limit to remove
     * @return - number of deleted rows
     */
    suspend fun deleteEvents(scope: String, courseUuid: String, clientSn: Int) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().deleteRows("events", "course_uuid = ? AND schema = ? AND client_sn <= ?", arrayOf(courseUuid, scope, clientSn.toString()))
    }

    /**
     * Delete all old course events that were synced
     *
     * @param courseUuid - UUID of the course
     * @param clientSn - client_sn upper limit to remove
     * @param time - event time upper limit (exclusive) to remove
     * @return - number of deleted rows
     */
    suspend fun deleteOldEvents(courseUuid: String, clientSn: Long, time: DateTime) = withContext(Dispatchers.IO) {
        // Only rows with is_dirty = 0 are removed, so events not yet synced survive even when
        // older than both limits. The time limit is bound as DateTime.toString() text.
        AppDatabase.getInstance().deleteRows("events", "course_uuid = ? AND is_dirty = 0 AND client_sn <= ? AND event_ts < ?", arrayOf(courseUuid, clientSn.toString(), time.toString()))
    }

    /**
     * Delete old unauthenticated events that were synced
     *
     * @param clientSn - client_sn upper limit to remove
     * @param time - event time upper limit (exclusive) to remove
     * @return - number of deleted rows
     */
    suspend fun deleteOldUnauthenticatedEvents(clientSn: Long, time: DateTime) = withContext(Dispatchers.IO) {
        // There is no course filter, so this clears every synced event in the public store that is
        // within both limits.
        PublicDataHelper.getInstance().deleteRows("events", "is_dirty = 0 AND client_sn <= ? AND event_ts < ?", arrayOf(clientSn.toString(), time.toString()))
    }

    /**
     * Update event in the storage.
     *
     * @param event - Event to update
     */
    suspend fun updateEvent(event: Event) = withContext(Dispatchers.IO) {
        // The row is matched only by rowId. If no row has that id, nothing is written.
        AppDatabase.getInstance().updateObject(event, "_id = ?", arrayOf(event.rowId.toString()))
    }

    /**
     * Update unauthenticated event in the storage.
     *
     * @param event - EventsTable to update
     */
    suspend fun updateUnauthenticatedEvent(event: EventsTable) = withContext(Dispatchers.IO) {
        PublicDataHelper.getInstance().updateObject(event, "_id = ?", arrayOf(event.rowId.toString()))
    }

    /**
     * Get up to 20 events that have not been synced yet, ordered by client_sn
     * @return - list of events to sync
     */
    suspend fun getDirtyEvents(): List<Event> = withContext(Dispatchers.IO) {
        // Sorting by client_sn sends events in sequence order. The limit of 20 is passed as text.
        AppDatabase.getInstance().queryList(Event::class.java, "is_dirty NOT NULL AND is_dirty = 1", arrayOf(), "client_sn ASC", "20")
    }

    /**
     * Get up to 20 unauthenticated events that have not been synced yet, ordered by client_sn
     * @return - list of unauthenticated events to sync
     */
    suspend fun getDirtyUnauthenticatedEvents(): List<EventsTable> = withContext(Dispatchers.IO) {
        PublicDataHelper.getInstance().queryList(EventsTable::class.java, "is_dirty NOT NULL AND is_dirty = 1", arrayOf(), "client_sn ASC", "20")
    }

    /**
     * Get all events of the course and scope whose client_sn is higher than provided
     *
     * @param scope - event schema
     * @param courseUuid - UUID of course
     * @param clientSn - client_sn lower limit (exclusive)
     */
    suspend fun getEvents(scope: String, courseUuid: String, clientSn: Int): List<Event> = withContext(Dispatchers.IO) {
        // The strict ">" mirrors the "<=" in deleteEvents. For clientSn 5, deleteEvents removes
        // 1..5 and this returns 6 and up.
        AppDatabase.getInstance().queryList(Event::class.java, "course_uuid = ? AND schema = ? AND client_sn > ?", arrayOf(courseUuid, scope, clientSn.toString()), "client_sn ASC", null)
    }

    /**
     * Store fresh event to database
     *
     * @param event - new event to store
     * @return - return newly created row id
     */
    suspend fun storeEvent(event: Event) = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().insertObject(event)
    }

    /**
     * Store unauthorized event to database
     *
     * @param event - new event to store
     * @return - return newly created row id
     */
    suspend fun storeUnauthorizedEvent(event: EventsTable) = withContext(Dispatchers.IO) {
        PublicDataHelper.getInstance().insertObject(event)
    }
}

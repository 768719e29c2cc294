/*
 * Keeps events in a local store and uploads the ones still marked dirty to the server. addEvent
 * and addUnAuthorizedEvent write a row with isDirty = 1 and the next client serial number, then
 * call syncEvents. syncEvents either uploads at once or launches a job that waits and then
 * uploads. The upload is done by syncEventsSuspended: it reads the dirty rows, turns them into
 * BaseEvent objects, posts them with client metadata, and clears their dirty flags when the post
 * succeeds or the error is not retryable. The companion syncEventJob is the state every instance
 * shares; it is set back to null once a job's wait ends.
 */
package io.selvotra.android.business.repository

import app.event.Result
import app.data.AnnotatedDbHelper
import app.data.Event
import app.data.EventsTable
import app.logging2.ErrorReporter
import app.model.BaseEvent
import api.ClientData
import datasource.local.EventsLocalDataSource
import datasource.remote.EventsRemoteDataSource
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ExperimentManager
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.utils.AppUtils
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import org.joda.time.DateTime

/**
 *  Events repository
 *
 */
class EventsRepository {

    class TimedValue<T>(val time: DateTime, val value: T, val timestamp: Long, val flag: Boolean) {

    }
    /**
     * Batch of data
     */
    class DataBatch<T>(private val schema: String, private val courseUuid: String, val data: List<TimedValue<T>>) {

    }

    companion object {
        // shared by all instances so that only one sync runs at a time
        private var syncEventJob: Job? = null
    }

    private val log = ErrorReporter(EventsRepository::class.java.simpleName)

    val store = EventsLocalDataSource()
    private val syncer = EventsRemoteDataSource()

    /**
     * Builds the metadata sent with each upload; the timestamp has the server offset applied, and
     * the client id is read on the IO dispatcher.
     */
    private suspend fun clientInfo(): ClientData {
        val clientInfo = ClientData()
        clientInfo.timestamp = AppUtils.applyServerOffset(DateTime())
        clientInfo.experiments = ExperimentManager.getExperiments()
        // Going through toString builds the BigDecimal from the printed decimal form of the
        // offset.
        clientInfo.timezoneOffset = BigDecimal(AppUtils.getTimeZoneOffsetHours().toString())
        clientInfo.clientId = withContext(Dispatchers.IO) {
            PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
        }
        return clientInfo
    }

    /**
     * Each BaseEvent is paired with the Event row it came from, so that after a successful post
     * the caller can clear that row's dirty flag. The stored timestamp string is parsed by
     * DateTime, then shifted by the server offset; the JSON data is decoded to a generic Any.
     */
    private suspend fun getDirtyEvents(): List<Pair<BaseEvent, Event>> {
        val events = store.getDirtyEvents()
        val result = ArrayList<Pair<BaseEvent, Event>>()

        for (event in events) {
            val p = BaseEvent().apply {
                setClientEventTs(AppUtils.applyServerOffset(
                    DateTime(
                        event.eventTimestamp
                    )
                ))
                setClientSn(event.clientSn)
                setClientUuid(event.clientUuid)
                setData(AnnotatedDbHelper.fromJson(event.data, Any::class.java))
                setSchema(event.schema)
            }
            result.add(Pair(p, event))
        }

        return result
    }
    /**
     * Same mapping as getDirtyEvents, but it reads the unauthenticated table and returns
     * EventsTable rows.
     */
    private suspend fun getDirtyUnauthenticatedEvents(): List<Pair<BaseEvent, EventsTable>> {
        val events = store.getDirtyUnauthenticatedEvents()
        val result = ArrayList<Pair<BaseEvent, EventsTable>>()

        for (event in events) {
            val p = BaseEvent().apply {
                setClientEventTs(AppUtils.applyServerOffset(
                    DateTime(
                        event.eventTimestamp
                    )
                ))
                setClientSn(event.clientSn)
                setClientUuid(event.clientUuid)
                setData(AnnotatedDbHelper.fromJson(event.data, Any::class.java))
                setSchema(event.schema)
            }
            result.add(Pair(p, event))
        }

        return result
    }

    /**
     * Guests never upload. Signed-in users send dirty rows from both tables, after 30 s when
     * delayed. Other users send only unauthenticated rows, after 5 s when delayed.
     */
    private suspend fun syncEventsSuspended(withDelay: Boolean) {
        if (AccountManager.getInstance().isGuest) {
            return
        }

        val events = mutableListOf<BaseEvent>()
        val rawEvents = mutableListOf<Event>()
        val unauthenticatedRawEvents = mutableListOf<EventsTable>()


        if (AccountManager.isSignedIn()) {
            if (withDelay) {
                delay(30_000)
                // past its wait the job reads the store: an event added from now on needs a job of its own
                if (syncEventJob === coroutineContext[Job]) syncEventJob = null
            }
            for (p in getDirtyEvents()) {
                events.add(p.first)
                rawEvents.add(p.second)
            }
        }
        else if (withDelay) {// unauthenticated events are sent with a shorter delay
            delay(5_000)
            if (syncEventJob === coroutineContext[Job]) syncEventJob = null
        }
        // Unauthenticated rows are collected on both the signed-in and the signed-out path.
        for (p in getDirtyUnauthenticatedEvents()) {
                events.add(p.first)
            unauthenticatedRawEvents.add(p.second)
        }
        // With nothing dirty, no request is made and the job simply ends.
        if (events.isEmpty()) {
            return
        }

        val timestamp = AppUtils.applyServerOffset(DateTime())
        val clientInfo = clientInfo()
        // Sign-in state is read again here, after any delay. The endpoint therefore follows the
        // state at send time, which may differ from the state that chose which tables were read.
        val result = if (AccountManager.isSignedIn()) {
            syncer.postEvents(clientInfo, timestamp, events)
        } else {
            val unauthenticatedUuid = withContext(Dispatchers.IO) {
                PreferenceStore.getInstance().getOrCreateUnauthenticatedUuid()
            }
            syncer.postUnauthenticatedEvents(unauthenticatedUuid,clientInfo, timestamp, events)
        }

        // if non-retryable response from server
        val nonRetryable = (result as? Result.Error)?.let {
                // Only a ResponseException whose isRetryable is false makes this true. Any other
                // error leaves the rows dirty for a later sync.
                val exc = (it.exception as? EventsRemoteDataSource.ResponseException)
                    ?: return@let false
                return@let !exc.isRetryable
            } ?: false

        // mark events as sent if result is success or if server response indicates that there is no sense to try sending those events ever again
        if (result is Result.Success || nonRetryable) {
            // Only rows collected in this run are cleared; rows stored after collection stay
            // dirty.
            for (event in rawEvents) {
                event.isDirty = 0
                store.updateEvent(event)
            }
            for (event in unauthenticatedRawEvents) {
                event.isDirty = 0
                store.updateUnauthenticatedEvent(event)
            }
        }
    }

    /**
     * Purges events from both tables using the new serial number and the start of the current
     * local day.
     */
    suspend fun onClientSnUpdated(clientUuid: String, sn: Long) {
        val date = DateTime().withTimeAtStartOfDay()

        // purge old events
        store.deleteOldEvents(clientUuid, sn, date)
        store.deleteOldUnauthenticatedEvents(sn, date) // purge old unauthenticated events
    }

    /**
     * With immediate true, any running sync job is cancelled and the upload runs inline. With a
     * non-null flag, del is false, so a running job is cancelled and a new one starts without
     * delay. With a null flag, a running job is left alone, because it reads the store after its
     * wait.
     */
    suspend fun addEvent(schema: String, courseUuid: String, data: Any, flag: Boolean? = null, immediate: Boolean = false) {
        val event = Event()
        event.eventTimestamp = DateTime().toString()
        event.clientSn = PreferenceStore.getInstance().nextClientSn()
        event.clientUuid = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
        event.isDirty = 1
        event.schema = schema
        event.data = AnnotatedDbHelper.toJson(data)
        event.courseUuid = courseUuid
        // true maps to 1 and false to 0; null stays null.
        event.flag = flag?.let { (if (it) 1 else 0) }
        store.storeEvent(event)

        syncEvents(immediate, flag == null)
        log.addExtra("added event: ${event.data}")
    }

    suspend fun addUnAuthorizedEvent(schema: String, data: Any) {
        val event = EventsTable()
        event.eventTimestamp = DateTime().toString()
        event.clientSn = PreferenceStore.getInstance().nextClientSn()
        event.clientUuid = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
        event.isDirty = 1
        event.schema = schema
        event.data = AnnotatedDbHelper.toJson(data)
        store.storeUnauthorizedEvent(event)

        // Not forced and del true, so a pending delayed job, if any, picks this event up.
        syncEvents(force = false, del = true)
    }

    suspend fun storeEventSnapshot(schema: String, courseUuid: String, lastEvenId: Int) {
        store.deleteEvents(schema, courseUuid, lastEvenId)
    }

    /**
     * Example: if a job is active and force is false with del true, the call returns at once. If
     * force is true, or del is false, the active job is cancelled. force then runs the upload in
     * this coroutine; otherwise a new job is launched with withDelay = del.
     */
    suspend fun syncEvents(force: Boolean, del: Boolean) {
        if (syncEventJob?.isActive == true) {
            if (force || !del) {
                syncEventJob?.cancel()
            } else {
                return
            }
        }

        if (force) {
            syncEventsSuspended(false)
            return
        }
        // The job runs in the DataProvider.holder.instance scope. Its reference is kept so that
        // later calls can find and cancel it.
        syncEventJob = DataProvider.holder.instance.launch {
            syncEventsSuspended(del)
        }
    }
}

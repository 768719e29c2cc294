/*
 * Builds review exercises and their cards by combining local stores, a remote source and stored
 * answer events. Exercises are read locally first. Each one's answeredCount is then raised past
 * any matching answer events at or after its position, and an optional remote fetch replaces and
 * persists the list. Cards come from local storage first, and the remote source fills any
 * shortfall, with the fetched cards cached. Starting an exercise replaces the item's review, drops
 * the cards cached under the old review uuid and stores the new review and cards.
 */
package io.selvotra.android.business.repository

import androidx.lifecycle.MutableLiveData
import app.data.AnnotatedDbHelper
import app.data.Course
import app.event.Result
import app.logging2.ErrorReporter
import events.AnswerPayload
import datasource.local.ReviewExerciseCardsLocalDataSource
import datasource.local.ReviewExercisesLocalDataSource
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.model.ReviewItem
import org.joda.time.DateTime
import unnamed.ReviewExercisesRemoteDataSource

typealias ReviewExercisesRepository = ExerciseRepository

class ExerciseRepository {

    private val logger = ErrorReporter(ExerciseRepository::class.java.simpleName)
    private val eventStore = EventsRepository()

    private val exerciseStore = ReviewExercisesLocalDataSource()
    private val cardStore = ReviewExerciseCardsLocalDataSource()
    private val remoteSource = ReviewExercisesRemoteDataSource()

    /**
     * Walks the batch in order and bumps the count whenever an event for the same review has a
     * count at least as high as the current one. The result is one more than the highest
     * qualifying event count. Example: count 2 with events 3 then 2 gives 4, because after the
     * first bump the second event no longer qualifies. Events below the original count are
     * ignored.
     */
    private fun applyEventSerialNumbers(item: ReviewItem, data: EventsRepository.DataBatch<AnswerPayload>) {
        data.data.forEach {
            if (it.value.reviewUuid == item.review.reviewUuid && it.value.answeredCount >= item.review.answeredCount) {
                item.review.answeredCount = it.value.answeredCount + 1
            }
        }
    }

    /**
     * Returns Int.MAX_VALUE for an empty list, which is why loadEventsForExercises returns early
     * on empty input.
     */
    private fun minSerialNumber(list: List<ReviewItem>): Int {
        var min = Int.MAX_VALUE

        list.forEach {
            if (it.position < min) {
                min = it.position
            }
        }

        return min
    }

    /**
     * Runs one event query starting from the lowest position, so the events for every item's
     * position are in the batch. Each item then filters the batch by its own reviewUuid, and items
     * without one are left unchanged.
     */
    private suspend fun loadEventsForExercises(course: Course, items: List<ReviewItem>) {
        if (items.isEmpty()) {
            return
        }

        val schema = "urn:selvotra:schemas:events:variation_review:answer:1.0"
        val course_uuid = course.courseUuid
        val sn = minSerialNumber(items)

        eventStore.store.getEvents(schema, course_uuid, sn).let { values ->
            val data = values.map {
                // The stored flag is treated as true only when it equals 1. The event payload is
                // parsed from JSON into AnswerPayload.
                EventsRepository.TimedValue<AnswerPayload>(DateTime(it.eventTimestamp), AnnotatedDbHelper.fromJson(it.data, AnswerPayload::class.java), it.clientSn.toLong(), flag = it.flag == 1L)
            }
            val dataBatch = EventsRepository.DataBatch(schema, course_uuid, data)

            items.forEach {
                if (!it.review.reviewUuid.isNullOrEmpty()) {
                    applyEventSerialNumbers(it, dataBatch)
                }
            }
        }
    }

    suspend fun storeEvent(type: String, course_uuid: String, payload: Any) {
        eventStore.addEvent(type, course_uuid, payload)
    }

    /**
     * Local cards are used first, and the remote source is asked only for the remainder. Example:
     * offset 0 and count 10 with 4 local cards asks the remote for offset 4 and count 6. If the
     * remote call fails, the local cards already found are discarded and only the error is
     * returned.
     */
    suspend fun loadReviewCards(item: ReviewItem, offset: Int, count: Int): Result<List<ExerciseCardItem>> {
        val items = mutableListOf<ExerciseCardItem>()

        val course_uuid = item.course.courseUuid
        val reviewUuid = item.review.reviewUuid

        val dbItems = cardStore.getReviewExerciseCards(course_uuid, reviewUuid, offset, count)
        items += dbItems.map { ExerciseCardItem.create(item, it) }

        val nextOffset = offset + items.size
        val nextCount = count - items.size

        // enough cards fetched from local storage
        if (nextCount <= 0) {
            return Result.Success(items)
        }

        val remoteResult = remoteSource.getReviewCards(course_uuid, reviewUuid, nextOffset, nextCount)

        return when (remoteResult) {
            is Result.Success -> {
                val nextItems = remoteResult.data.cards.map { ExerciseCardItem(item, it) }
                items += nextItems
                // Caching fetched cards lets a later call with the same range be served from local
                // storage.
                cardStore.storeReviewExerciseCards(nextItems.map { it.toRecord() })

                Result.Success(items)
            }
            is Result.Error -> Result.Error(remoteResult.exception)
            else -> Result.Error(null)
        }
    }

    /**
     * Returns null when the exercise is not stored locally. Events are read from this item's own
     * position, which loadReviewExercises sets to the remote serial number.
     */
    suspend fun loadReviewExercise(course: Course, reviewExerciseUuid: String): ReviewItem? {
        val ex = exerciseStore.getReviewExercise(course.courseUuid, reviewExerciseUuid) ?: return null

        val item = ReviewItem.fromDbItem(course, ex)

        if (item.review.reviewUuid.isNullOrEmpty()) {
            // no review uuid, so no answer events to apply
            return item
        }

        val schema = "urn:selvotra:schemas:events:variation_review:answer:1.0"
        val course_uuid = course.courseUuid

        eventStore.store.getEvents(schema, course_uuid, item.position).let { values ->
            val data = values.map {
                EventsRepository.TimedValue<AnswerPayload>(DateTime(it.eventTimestamp), AnnotatedDbHelper.fromJson(it.data, AnswerPayload::class.java), it.clientSn.toLong(), flag = it.flag == 1L)
            }
            val dataBatch = EventsRepository.DataBatch(schema, course_uuid, data)

            applyEventSerialNumbers(item, dataBatch)
        }

        return item
    }

    /**
     * May post to liveData twice, first with local data and then with remote data. A remote
     * failure is posted only when nothing was stored locally, so cached results are not replaced
     * by an error. When load is false, only the local step runs.
     */
    suspend fun loadReviewExercises(course: Course, load: Boolean, liveData: MutableLiveData<Result<List<ReviewItem>>>) {
        val course_uuid = course.courseUuid

        exerciseStore.getReviewExercises(course_uuid).let { items ->
            if (!items.isNullOrEmpty()) {
                val result = items.map { ReviewItem.fromDbItem(course, it) }

                // apply stored answer events
                loadEventsForExercises(course, result)

                // deliver what we have
                liveData.setValue(Result.Success<List<ReviewItem>>(result))
            }

            if (!load) {
                return
            }

            // fetch exercises from remote
            remoteSource.getReviewExercises(course_uuid).let { result ->
                when(result) {
                    is Result.Error -> {
                        if (items.isNullOrEmpty()) {
                            // return fetch error when no exercises in local storage
                            liveData.setValue(Result.Error(result.exception))
                        }
                    }
                    is Result.Success -> {
                        // Every fetched review gets this serial number as its position, so later
                        // event queries for these items start here.
                        val serialNumber = result.data.clientSn.toInt()
                        val exercises = result.data.reviews
                        val reviews = exercises.map { ReviewItem(course, serialNumber , it) }

                        // store event snapshot at the new serial number
                        eventStore.storeEventSnapshot("urn:selvotra:schemas:events:variation_review:answer:1.0", course_uuid, serialNumber)

                        // apply events to remote data
                        loadEventsForExercises(course, reviews)

                        // deliver results
                        liveData.setValue(Result.Success(reviews))

                        // store locally
                        exerciseStore.storeReviewExercises(reviews.map { it.toDbItem() })
                    }
                    else -> {
                        if (items.isNullOrEmpty()) {
                            liveData.setValue(Result.Error(null))
                        }
                    }
                }
            }
        }
    }

    /**
     * reviewUuid is captured before item.review is replaced, so the deletion targets the cards of
     * the previous review. The passed item is changed in place and returned inside the pair.
     */
    suspend fun startExercise(item: ReviewItem): Result<Pair<ReviewItem, List<ExerciseCardItem>>> {
        val course_uuid = item.course.courseUuid
        val reviewUuid = item.review.reviewUuid

        return when (val result = remoteSource.startReviewExercise(course_uuid, item.review.variationUuid)) {
            is Result.Success -> {
                // drop cards cached for the previous review
                if (!reviewUuid.isNullOrEmpty()) {
                    cardStore.deleteReviewExerciseCards(course_uuid, reviewUuid)
                }

                // store updated review
                val review = result.data.review
                item.review = review

                val reviewCards = result.data.cards.map { ExerciseCardItem(item, it) }

                // update local data store
                exerciseStore.updateReviewExercise(item.toDbItem())
                cardStore.storeReviewExerciseCards(reviewCards.map { it.toRecord() })

                Result.Success(Pair(item, reviewCards))
            }

            is Result.Error -> {
                Result.Error(result.exception)
            }

            else -> Result.Error(null)
        }
    }
}

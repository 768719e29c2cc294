/*
 * Rebuilds a course's learning totals and day-by-day history. It loads the stored totals and
 * history, then replays the stored guess, award and fast-tracking events onto them. Loading runs
 * as a Deferred started on DataProvider.instance when the object is built; updateLearningTotals
 * cancels it and starts a new one, and getLearningTotals waits for whichever load is current. An
 * event changes the totals only when its timestamp is above the totals' clientSn, and changes a
 * day only when it is above that day's clientSn. Each finished load is published as a Snapshot
 * through snapshots and may move the course's totalsUpdatedAt forward.
 */
package io.selvotra.android.business.repository

import request.AnswerRequest
import request.AwardRequest
import request.FastTrackingRequest
import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.HistoryTable
import app.data.TotalsTable
import app.logging2.ErrorReporter
import app.model.HistoryDay
import app.model.LearningTotals
import app.model.SetTotals
import datasource.local.LearningTotalsLocalDataSource
import io.selvotra.android.business.data.DataProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.min

class LearningTotalsProvider(course: Course) {
    /**
     * Gets a breadcrumb extra at the start and at the end of each load.
     */
    private val logger = ErrorReporter(LearningTotalsProvider::class.java.simpleName)

    private val eventsRepository = EventsRepository()
    private val coursesRepository = CoursesRepository()
    private val learningTotalsLocalDataSource = LearningTotalsLocalDataSource()

    /**
     * Holds the last Snapshot a load published, and stays null until the first load finishes.
     */
    private val snapshotState = MutableStateFlow<Snapshot?>(null)

    /**
     * Points to the current load; updateLearningTotals replaces it and getLearningTotals reads it.
     */
    private var job: Deferred<Snapshot>

    private var course: Course = course

    /**
     * Only swaps the field and never starts a load; call updateLearningTotals to rebuild totals
     * for the new course.
     */
    fun setCourse(course: Course) {
        if (this.course != course) {
            this.course = course
        }
    }

    val snapshots: StateFlow<Snapshot?>
        get() = snapshotState

    /**
     * Loading starts as soon as the object is built, so a load is already under way before any
     * caller asks for totals.
     */
    init {
        this.job = DataProvider.instance.async { loadLearningTotals() }
    }

    /**
     * Creates the day's award list on first use, then appends, so a day collects every award
     * applied to it.
     */
    private fun addAwardToDay(
        event: AwardRequest,
        day: HistoryDay
    ) {
        val award = ProgressRepository.toAwardObject(event)

        if (day.awardsObjects == null) {
            day.awardsObjects = ArrayList()
        }

        day.awardsObjects!!.add(award)
    }

    /**
     * Only SET_COMPLETED awards count. Starting from null sets, two such awards leave
     * cardsCompleted at 2.
     */
    private fun countCompletedSets(
        event: AwardRequest,
        totals: LearningTotals
    ) {
        val award = ProgressRepository.toAwardObject(event)
        if (award.awardName == ProgressRepository.Award.SET_COMPLETED.award) {
            val sets = totals.sets ?: SetTotals().also { totals.sets = it }
            sets.cardsCompleted = (sets.cardsCompleted ?: 0) + 1
        }
    }

    /**
     * Overwrites instead of adding, so the last fast-tracking event applied decides
     * fastTrackedWords.
     */
    private fun applyFastTracking(
        event: FastTrackingRequest,
        totals: LearningTotals
    ) {
        totals.fastTrackedWords = event.words
    }

    /**
     * An answer is correct when guess is exactly 1.0 or strictly above requiredPrecision. With
     * precision 0.8, a guess of 0.85 is correct and a guess of 0.8 is not.
     */
    private fun applyAnswerToDay(
        request: AnswerRequest,
        day: HistoryDay,
        newWord: Boolean
    ) {
        val correct =
            request.guess == 1.0f || (request.validation != null && request.guess > request.validation.requiredPrecision)

        var existingRepeatCounts = day.repeatUnits
        var existingAllCounts = day.allUnits
        var existingNewCounts = day.newUnits

        // Missing count objects are created and attached to the day before incrementing, so later
        // answers add to the same objects.
        if (existingRepeatCounts == null) {
            existingRepeatCounts = LearningTotalsRepository.createEmptyCounts()
            day.repeatUnits = existingRepeatCounts
        }
        if (existingAllCounts == null) {
            existingAllCounts = LearningTotalsRepository.createEmptyCounts()
            day.allUnits = existingAllCounts
        }
        if (existingNewCounts == null) {
            existingNewCounts = LearningTotalsRepository.createEmptyCounts()
            day.newUnits = existingNewCounts
        }

        // Every answer adds one to allUnits and one to exactly one of newUnits or repeatUnits,
        // chosen by newWord.
        existingAllCounts.total = existingAllCounts.total + 1
        if (correct) {
            existingAllCounts.correct = existingAllCounts.correct + 1
        }
        if (newWord) {
            existingNewCounts.total = existingNewCounts.total + 1
            if (correct) {
                existingNewCounts.correct = existingNewCounts.correct + 1
            }
        } else {
            existingRepeatCounts.total = existingRepeatCounts.total + 1
            if (correct) {
                existingRepeatCounts.correct = existingRepeatCounts.correct + 1
            }
        }

        // Adds the absolute shownOffset, capped at 60: an offset of -90 adds 60 and an offset of
        // 12 adds 12.
        day.studyTime = (day.studyTime ?: 0) + min(abs(request.shownOffset.toLong()), 60L).toInt()
        if (correct) {
            // The max includes this answer. After three correct answers in a row,
            // lastCorrectStreak is 3 and maxCorrectStreak is 3.
            val lastCorrectStreak = day.lastCorrectStreak ?: 0
            day.lastCorrectStreak = lastCorrectStreak + 1
            // the maximum is taken over the streak including this answer
            day.maxCorrectStreak = (lastCorrectStreak + 1).coerceAtLeast(day.maxCorrectStreak ?: 0)
        } else {
            // A wrong answer resets the running streak to 0 but leaves maxCorrectStreak as it was.
            day.lastCorrectStreak = 0
        }

        // Missing kicks, mistakes and flips get defaults here. The local kicks and mistakes are
        // the base for the increments below, so one answer adds at most one to each.
        var kicks = day.kicks
        var mistakes = day.mistakenWordCount
        var flips = day.flips

        if (flips == null) {
            flips = LearningTotalsRepository.createEmptyTotals()
            day.flips = flips
        }
        if (kicks == null) {
            kicks = 0
            day.kicks = kicks
        }
        if (mistakes == null) {
            mistakes = 0
            day.mistakenWordCount = mistakes
        }

        var uniqueWords = day.uniqueWords

        // A day whose uniqueWordCount is null or 0 gets a fresh list. If the count is positive but
        // the list is null, no word is added and the count is left unchanged.
        if (day.uniqueWordCount == null || day.uniqueWordCount == 0) {
            uniqueWords = mutableListOf()
            day.uniqueWords = uniqueWords
        }

        // A word is added only once per day, and uniqueWordCount follows the list size.
        if (uniqueWords != null && !uniqueWords.contains(request.word)) {
            uniqueWords.add(request.word)
            day.uniqueWordCount = uniqueWords.size
        }

        // Details are used only when they are a Map. Answers without details never change kicks,
        // flips or mistaken words.
        request.details?.let { details ->
            if (details is Map<*, *>) {
                val guessValue = doubleValue(details, "guess_value")
                val errorCount = doubleValue(details, "error_count")

                // success uses >= while correct uses >. Correct with success counts as a kick, and
                // correct without success as a correct flip. A success that is not correct counts
                // as a wrong flip only if error_count > 0. With precision 0.8, guess 0.9 and
                // guess_value 0.5, this is a correct flip.
                if (guessValue != null && request.validation != null) {
                    val success = guessValue >= (request.validation.requiredPrecision)
                    if (success && correct) {
                        // kick
                        day.kicks = kicks + 1
                    } else if (!success && correct) {
                        // correct flip
                        flips.correctFlips = (flips.correctFlips ?: 0) + 1
                    } else if (success && !correct) {
                        if (errorCount != null && errorCount > 0) {
                            // wrong flip
                            flips.wrongFlips = (flips.wrongFlips ?: 0) + 1
                        }
                    }
                }

                // A wrong answer counts as a mistaken word only when error_count is missing or
                // zero.
                if (!correct) {
                    if (errorCount == null || errorCount == 0.0) {
                        // mistaken word count
                        day.mistakenWordCount = mistakes + 1
                    }
                }
            }
        }
    }

    /**
     * Only Double and Long values are read. Any other type, such as Int or String, returns null
     * and is handled as if the key were absent.
     */
    private fun doubleValue(map: Map<*, *>, key: String): Double? {
        val doubleValue = map[key]
        when (doubleValue) {
            is Double -> return doubleValue
            is Long -> return doubleValue.toDouble()
            else -> return null
        }
    }

    /**
     * Follows the same correctness, count, study-time and kick/flip rules as applyAnswerToDay, but
     * on the course totals, and with no streaks or unique words.
     */
    private fun applyAnswerToTotals(
        request: AnswerRequest,
        totals: LearningTotals,
        newWord: Boolean
    ) {
        val correct =
            request.guess == 1.0f || (request.validation != null && request.guess > request.validation.requiredPrecision)

        totals.studyTime = (totals.studyTime ?: 0) + min(abs(request.shownOffset.toLong()), 60L).toInt()

        // counts
        var repeatCounts = totals.repeatUnits
        var allCounts = totals.allUnits
        var newCounts = totals.newUnits

        if (repeatCounts == null) {
            repeatCounts = LearningTotalsRepository.createEmptyCounts()
            totals.repeatUnits = repeatCounts
        }
        if (allCounts == null) {
            allCounts = LearningTotalsRepository.createEmptyCounts()
            totals.allUnits = allCounts
        }
        if (newCounts == null) {
            newCounts = LearningTotalsRepository.createEmptyCounts()
            totals.newUnits = newCounts
        }

        allCounts.total = allCounts.total + 1
        if (correct) {
            allCounts.correct = allCounts.correct + 1
        }
        if (newWord) {
            newCounts.total = newCounts.total + 1
            if (correct) {
                newCounts.correct = newCounts.correct + 1
            }
        } else {
            repeatCounts.total = repeatCounts.total + 1
            if (correct) {
                repeatCounts.correct = repeatCounts.correct + 1
            }
        }

        var flips = totals.flips
        if (flips == null) {
            flips = LearningTotalsRepository.createEmptyTotals()
            totals.flips = flips
        }

        var kicks = totals.kicks
        if (kicks == null) {
            kicks = 0
            totals.kicks = kicks
        }

        var mistakes = totals.mistakenWordCount
        if (mistakes == null) {
            mistakes = 0
            totals.mistakenWordCount = mistakes
        }

        // Sorts kicks, correct flips, wrong flips and mistaken words the same way as for a day.
        request.details?.let { details ->
            if (details is Map<*, *>) {
                val guessValue = doubleValue(details, "guess_value")
                val errorCount = doubleValue(details, "error_count")
                if (guessValue != null && request.validation != null) {
                    val success = guessValue >= request.validation.requiredPrecision
                    if (success && correct) {
                        // kick
                        totals.kicks = kicks + 1
                    } else if (!success && correct) {
                        // correct flip
                        flips.correctFlips = (flips.correctFlips ?: 0) + 1
                    } else if (success && !correct) {
                        if (errorCount != null && errorCount > 0) {
                            // wrong flip
                            flips.wrongFlips = (flips.wrongFlips ?: 0) + 1
                        }
                    }
                }
                if (!correct) {
                    if (errorCount == null || errorCount == 0.0) {
                        // mistaken word count
                        totals.mistakenWordCount = mistakes + 1
                    }
                }
            }
        }
    }

    /**
     * Matches by the local date of each day's ts. If no day matches, it returns a new day that is
     * not in the list, and the caller must insert it.
     */
    private fun findHistoryDay(date: LocalDate, history: List<HistoryDay>): HistoryDay {
        for (day in history) {
            val dayLocalDate = LocalDate(day.ts)
            if (dayLocalDate == date) {
                return day
            }

        }
        return LearningTotalsRepository.createHistoryDay(date)
    }

    /**
     * Returns the first index whose date is after the day's date, or the end. With dates 1, 3 and
     * 5, a day dated 4 goes in at index 2, which keeps an already sorted list in date order.
     */
    private fun indexOfDay(history: List<HistoryDay>, day: HistoryDay): Int {
        val dayLocalDate = LocalDate(day.ts)
        for (i in history.indices) {
            val h = history[i]
            val localDate = LocalDate(h.ts)
            if (localDate.isAfter(dayLocalDate)) {
                return i
            }
        }
        return history.size
    }

    /**
     * Works on Dispatchers.Default, handling answers first, then awards, then fast tracking.
     * Totals use the shared clientSn threshold, while each day uses its own, so one event can
     * reach a day but not the totals, or the reverse.
     */
    private suspend fun applyEvents(
        totals: LearningTotals,
        history: ArrayList<HistoryDay>,
        answers: EventsRepository.DataBatch<AnswerRequest>,
        awards: EventsRepository.DataBatch<AwardRequest>,
        fastTracking: EventsRepository.DataBatch<FastTrackingRequest>,
        clientSn: Int
    ) {
        withContext(Dispatchers.Default) {
            for (value in answers.data) {
                val answer = value.value as AnswerRequest
                if (value.timestamp > clientSn) {
                    applyAnswerToTotals(answer, totals, value.flag)
                }
                val localDate = value.time.toLocalDate()
                val day = findHistoryDay(localDate, history)
                // findHistoryDay returns either an existing element or a new one, so only new days
                // are inserted, at their date position.
                if (!history.contains(day)) {
                    history.add(indexOfDay(history, day), day)
                }
                // A day with no clientSn uses 0, so it accepts every event with a positive
                // timestamp.
                if (value.timestamp > (day.clientSn ?: 0)) {
                    applyAnswerToDay(answer, day, value.flag)
                }
            }
            for (value in awards.data) {
                val award = value.value as AwardRequest
                if (value.timestamp > clientSn) {
                    countCompletedSets(award, totals)
                }
                val localDate = value.time.toLocalDate()
                val day = findHistoryDay(localDate, history)
                if (!history.contains(day)) {
                    history.add(indexOfDay(history, day), day)
                }
                if (value.timestamp > (day.clientSn ?: 0)) {
                    addAwardToDay(award, day)
                }
            }
            // Fast tracking changes the totals only and never a history day.
            for (value in fastTracking.data) {
                val fast = value.value as FastTrackingRequest
                if (value.timestamp > clientSn) {
                    applyFastTracking(fast, totals)
                }
            }
        }
    }

    /**
     * Serializes the day to JSON and keys it by the current course's uuid and the day's ts.
     * loadLearningTotals calls neither this nor storeTotals, so saving is left to callers.
     */
    suspend fun storeHistoryDay(day: HistoryDay) {
        val historyTable = HistoryTable()
        historyTable.courseUuid = course.courseUuid
        historyTable.timestamp = day.ts
        historyTable.day = AnnotatedDbHelper.toJson(day)
        learningTotalsLocalDataSource.updateOrStoreHistoryDay(historyTable)
    }

    suspend fun storeTotals(totals: LearningTotals) {
        val totalsTable = TotalsTable()
        totalsTable.courseUuid = course.courseUuid
        totalsTable.totals = AnnotatedDbHelper.toJson(totals)
        learningTotalsLocalDataSource.updateOrStoreLearningTotals(totalsTable)

    }

    /**
     * Waits for the current load if it is still running. A date with no history comes back as a
     * new empty day that is not added to the snapshot.
     */
    suspend fun getHistoryDayForTime(date: LocalDate): HistoryDay {
        val snapshot = getLearningTotals()
        return snapshot.getHistoryDay(date)
    }

    /**
     * A finished load is returned directly. If the awaited load is cancelled, for example when
     * updateLearningTotals replaces it, this waits 100 ms and reads this.job again, which then
     * picks up the replacement. Other failures of the load come out of await.
     */
    suspend fun getLearningTotals(): Snapshot {
        val j = this.job
        if (j.isCompleted) {
            return j.getCompleted()
        }

        try {
            return j.await()
        } catch (e: CancellationException) {
            delay(100)
            return getLearningTotals()
        }
    }

    /**
     * Reads the stored totals, events and history, replays the events, publishes the result, then
     * moves the course's totalsUpdatedAt forward.
     */
    private suspend fun loadLearningTotals(): Snapshot {
        logger.addExtra("loadLearningTotals()")

        val courseUuid = course.courseUuid

        val totalsTable: TotalsTable? =
            learningTotalsLocalDataSource.getLearningTotals(courseUuid)

        // With no stored totals, only the three count sets are created. The other fields stay null
        // until the apply methods create them.
        val totals: LearningTotals = totalsTable?.let { AnnotatedDbHelper.fromJson(it.totals, LearningTotals::class.java)}
            ?: run {
                val lt = LearningTotals()
                lt.allUnits = LearningTotalsRepository.createEmptyCounts()
                lt.newUnits = LearningTotalsRepository.createEmptyCounts()
                lt.repeatUnits = LearningTotalsRepository.createEmptyCounts()
                lt
            }

        // With no stored clientSn the threshold is 0, so every event with a positive timestamp is
        // applied to the totals.
        val clientSn = totals?.clientSn ?: 0

        // Each event becomes a TimedValue. For answers, a flag of 1 is passed on as newWord, which
        // sends the answer to newUnits instead of repeatUnits.
        val guessEvents = eventsRepository.store.getEvents("urn:selvotra:schemas:events:guess:0.13", courseUuid, -1)
        val answerValues = ArrayList<EventsRepository.TimedValue<AnswerRequest>>()
        val sns = ArrayList<Number>()
        for (e in guessEvents) {
            val ts = DateTime(e.eventTimestamp)
            val v = AnnotatedDbHelper.fromJson(e.data, AnswerRequest::class.java)
            val sn = e.clientSn.toLong()
            val flag = e.flag == 1L
            answerValues.add(EventsRepository.TimedValue(ts, v, sn, flag))
            sns.add(e.clientSn)
        }

        val answers = EventsRepository.DataBatch<AnswerRequest>(
            "urn:selvotra:schemas:events:guess:0.13",
            courseUuid,
            answerValues
        )

        val q1a = eventsRepository.store.getEvents("urn:selvotra:schemas:events:award:1.1", courseUuid, -1)
        val awardValues = ArrayList<EventsRepository.TimedValue<AwardRequest>>()
        for (e in q1a) {
            val ts = DateTime(e.eventTimestamp)
            val v = AnnotatedDbHelper.fromJson(e.data, AwardRequest::class.java)
            val sn = e.clientSn.toLong()
            val flag = e.flag == 1L
            awardValues.add(EventsRepository.TimedValue(ts, v, sn, flag))
            sns.add(e.clientSn)
        }

        val awards = EventsRepository.DataBatch<AwardRequest>(
            "urn:selvotra:schemas:events:award:1.1",
            courseUuid,
            awardValues
        )

        val q1b = eventsRepository.store.getEvents("urn:selvotra:schemas:events:fast_tracking:difficulty_threshold:4.0", courseUuid, -1)
        val fastTrackingValues = ArrayList<EventsRepository.TimedValue<FastTrackingRequest>>()
        for (e in q1b) {
            val ts = DateTime(e.eventTimestamp)
            val v = AnnotatedDbHelper.fromJson(e.data, FastTrackingRequest::class.java)
            val sn = e.clientSn.toLong()
            val flag = e.flag == 1L
            fastTrackingValues.add(EventsRepository.TimedValue(ts, v, sn, flag))
            sns.add(e.clientSn)
        }

        val fastTracking = EventsRepository.DataBatch<FastTrackingRequest>(
            "urn:selvotra:schemas:events:fast_tracking:difficulty_threshold:4.0",
            courseUuid,
            fastTrackingValues
        )

        // indexOfDay expects this list to be in date order already, so inserted days land in place
        // only if stored history comes back sorted.
        val historyRecords = learningTotalsLocalDataSource.getHistory(courseUuid)
        val h = ArrayList<HistoryDay>()
        for (record in historyRecords) {
            h.add(AnnotatedDbHelper.fromJson(record.day, HistoryDay::class.java))
        }

        this.applyEvents(totals, h, answers, awards, fastTracking, clientSn)

        val l = Snapshot(course, totals, h)

        // The snapshot is published before the course is updated, so observers see it even if
        // updateCourse fails.
        this.snapshotState.value = l

        // latest is the largest event timestamp or clientSn. With events up to 120, clientSn 100
        // and a stored value of 110, 120 is saved. With a stored value of 130, nothing changes and
        // the course is not saved.
        val maxAnswer = answers.data.maxOfOrNull { ai -> ai.timestamp } ?: 0L
        val maxAward = awards.data.maxOfOrNull { ai -> ai.timestamp } ?: 0L
        val maxFastTracking = fastTracking.data.maxOfOrNull { ai -> ai.timestamp } ?: 0L
        val latest = maxOf(maxAnswer, maxAward, maxFastTracking, clientSn.toLong())
        if (course.totalsUpdatedAt == null || latest > course.totalsUpdatedAt!!) {
            course.totalsUpdatedAt = latest
            coursesRepository.updateCourse(course)
        }

        logger.addExtra("loadLearningTotals() end")

        return l
    }

    /**
     * Cancels only a load still running, then starts a new one. Anyone waiting on the old load
     * retries through getLearningTotals and gets the new result.
     */
    fun updateLearningTotals() {
        logger.addExtra("updateLearningTotals()")
        val j = this.job
        if (j.isActive) {
            j.cancel()
        }
        this.job = DataProvider.instance.async { loadLearningTotals() }
    }

    /**
     * An inner class, so getHistoryDay can reuse the outer findHistoryDay. history is the same
     * ArrayList that applyEvents filled, exposed as a read-only List.
     */
    inner class Snapshot(
            val course: Course,
            val learningTotals: LearningTotals,
            val history: List<HistoryDay>
    ) {

        fun getHistoryDay(date: LocalDate): HistoryDay {
            return findHistoryDay(date, this.history)
        }
    }
}

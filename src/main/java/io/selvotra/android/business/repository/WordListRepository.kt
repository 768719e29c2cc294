/*
 * Keeps a per-course list of learned words in local storage, fed from two directions: a background
 * download that reads a line-delimited JSON file and upserts each entry, and wordAnswered, which
 * rewrites one record after each answered card. Readers query by course with text and pattern
 * filters, by calendar day, or by an age bucket derived from WordState's interval. A
 * companion-level set of course UUIDs stops a second sync of the same course from starting. A
 * companion-level shared flow carries the UUID of each course whose download was read, so
 * observeWordList can rerun a listener.
 */
package io.selvotra.android.business.repository

import android.text.TextUtils
import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.WordListTable
import app.logging2.ErrorReporter
import datasource.local.WordListLocalDataSource
import datasource.remote.FilesRemoteDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.WordListEntry
import io.selvotra.android.business.model.WordState
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import network.AudioException
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.PeriodType
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class WordListRepository {
    private val log = ErrorReporter(WordListRepository::class.java.simpleName)
    private val wordStore = WordListLocalDataSource()
    private val wordSyncer = FilesRemoteDataSource()

    /**
     * Listed from oldest to newest; getAgeBucket tests thresholds in this same order.
     */
    enum class WordAgeBucket {
        DAYS_90_PLUS,    // 90+ days
        DAYS_31_90,      // 31-90 days
        DAYS_15_30,      // 15-30 days
        DAYS_8_14,       // 8-14 days
        DAYS_4_7,        // 4-7 days
        DAYS_1_3,        // 1-3 days
        HOURS_1_24,      // 1-24 hours
        MINUTES_60_LESS  // <= 60 minutes
    }

    /**
     * Returns null unless WordState reports EXISTS; otherwise the first threshold the interval
     * exceeds wins, reading only its days field and then its hours field. Example: 5 days 3 hours
     * gives days > 3, so DAYS_4_7; 0 days 2 hours gives HOURS_1_24; 0 days 0 hours 45 minutes
     * falls to MINUTES_60_LESS.
     */
    fun getAgeBucket(word: WordListTable): WordAgeBucket? {
        val wordState = WordState(word)
        if (wordState.status == WordState.Status.EXISTS) {
            // The non-null assertion relies on WordState setting interval whenever status is
            // EXISTS.
            val interval = wordState.interval!!
            return when {
                interval.days > 90 -> WordAgeBucket.DAYS_90_PLUS
                interval.days > 30 -> WordAgeBucket.DAYS_31_90
                interval.days > 14 -> WordAgeBucket.DAYS_15_30
                interval.days > 7 -> WordAgeBucket.DAYS_8_14
                interval.days > 3 -> WordAgeBucket.DAYS_4_7
                interval.days > 0 -> WordAgeBucket.DAYS_1_3
                interval.hours > 0 -> WordAgeBucket.HOURS_1_24
                else -> WordAgeBucket.MINUTES_60_LESS
            }
        } else {
            return null
        }
    }

    suspend fun getWord(course: Course, lexicalUnitUuid: String): WordListTable? {
        return wordStore.getWord(course.courseUuid, lexicalUnitUuid)
    }

    /**
     * Age filtering runs in memory after the store query, so every row matching query and pattern
     * is loaded and a WordState is built for each one.
     */
    suspend fun getWords(
        course: Course,
        query: String?,
        pattern: String?,
        ageBucket: WordAgeBucket?
    ): ArrayList<WordListTable> {
        val words = wordStore.getWords(course.courseUuid, query, pattern)
        if (ageBucket == null) {
            return words
        } else {
            val result = ArrayList<WordListTable>()
            for (word in words) {
                if (getAgeBucket(word) == ageBucket) {
                    result.add(word)
                }
            }
            // Returns a new list holding the filtered rows.
            return ArrayList<WordListTable>(result)
        }
    }

    suspend fun getWords(course: Course, query: String?, pattern: String?): ArrayList<WordListTable> {
        return getWords(course, query, pattern, null)
    }

    /**
     * runBlocking holds the calling thread until the store query returns; the pattern filter is
     * always null on this path.
     */
    fun getWordsBlocking(course: Course, query: String?, ageBucket: WordAgeBucket?): ArrayList<WordListTable> {
        return runBlocking {
            getWords(course, query, null, ageBucket)
        }
    }

    suspend fun getWordsForDate(
        course: Course,
        date: LocalDate
    ): ArrayList<WordListTable> {
        // The window runs from the start of the given day, in the default time zone, to the start
        // of the next day.
        val dateFrom = date.toDateTimeAtStartOfDay()
        val dateTo = dateFrom.plusDays(1)
        return wordStore.getWords(course.courseUuid, dateFrom!!, dateTo!!)
    }

    suspend fun observeWordList(
        course: Course,
        listener: (suspend () -> Unit)
    ) {
        // The shared flow never completes, so this suspends until its coroutine is cancelled.
        // collectLatest cancels a listener still running when a newer emission arrives, and
        // emissions for other courses are ignored.
        wordListChanges.collectLatest { courseUuid ->
            if (courseUuid == course.courseUuid) {
                listener.invoke()
            }
        }
    }

    fun startSyncWordsList(course: Course, learnedWordsUrl: String) {
        // A UUID leaves the set only through clearSyncingCourses, so each course syncs at most
        // once until that is called.
        if (syncingCourseUuids.contains(course.courseUuid)) {
            return
        }
        log.addExtra("syncWordsList()")
        syncingCourseUuids.add(course.courseUuid)
        syncWordsList(course, learnedWordsUrl)
    }

    private fun syncWordsList(course: Course, downloadUrl: String) {
        // Launches on the IO dispatcher in the DataProvider scope and returns at once.
        DataProvider.holder.scope.launch(Dispatchers.IO) {
            try {
                val stream = wordSyncer.download(null, downloadUrl)
                // A null stream means another try after 60 seconds in a fresh coroutine with the
                // same arguments, repeated with no limit until a stream arrives.
                if (stream == null) {
                    // Retry after 1 minute
                    delay(60000)
                    syncWordsList(course, downloadUrl)
                    return@launch
                }
                stream.use {
                    BufferedReader(InputStreamReader(stream)).use { reader ->
                        var isFirstLine = true
                        try {
                            while (true) {
                                val line = reader.readLine() ?: break
                                // The first line is skipped; every later line is parsed as one
                                // WordListEntry JSON object.
                                if (!isFirstLine) {
                                    // If deserialization returns null, the assertion throws an
                                    // exception that neither catch block here handles.
                                    val wordEntry = AnnotatedDbHelper.deserializeFromJson(line, WordListEntry::class.java)!!
                                    val word = toWordRecord(course, wordEntry)
                                    // Each line is stored as soon as it is read, so a read that
                                    // stops early keeps the rows written before it.
                                    wordStore.insertOrUpdateWord(word)
                                }
                                isFirstLine = false
                            }
                        } catch (e: IOException) {
                            // An I/O error ends the loop without undoing stored rows, and the
                            // change is still emitted below.
                            log.captureException(e)
                        }
                        // With no active collector, a MutableSharedFlow without replay drops this
                        // value.
                        wordListChanges.emit(course.courseUuid)
                    }
                }
            } catch (e: AudioException) {
                // A failure of this type from the download is logged only; unlike a null stream it
                // gets no retry and no emission.
                log.captureException(e)
            }
        }
    }

    /**
     * Booleans become 1 or 0 columns; a null lastCorrect becomes 0.
     */
    private fun toWordRecord(course: Course, w: WordListEntry): WordListTable {
        val x = WordListTable()
        x.courseUuid = course.courseUuid
        x.lexicalUnitUuid = w.lexicalUnitUuid
        x.correctRate = w.correctRate
        x.guessInterval = w.guessInterval
        x.guessCount = w.guessCount
        x.wrongGuessCount = w.wrongGuessCount
        x.guessTimestamp = w.guessTs.toString()
        x.lastGuessTimestamp = w.lastGuessTs?.toString()
        x.muted = if (w.isMuted) 1 else 0
        x.favourite = if (w.isFavourite) 1 else 0
        x.playlist = if (w.isInPlaylist) 1 else 0
        x.lastCorrect = if (w.lastCorrect == true) 1 else 0
        x.note = w.note

        // word and wordTranslation are set only when a homograph matches homographUuid; the first
        // match ends the loop.
        for (homograph in w.homographs) {
            if (homograph.uuid == w.homographUuid) {
                x.word = homograph.form
                val sense = homograph.senses.firstOrNull { it.uuid == w.senseUuid }
                if (sense != null) {
                    // Build word translation like: be, verb, exist, live, be the case…
                    val sb = StringBuilder()
                    for (translation in sense.translations) {
                        // Example: translations ("to ", "be", "") and ("", "exist", "") give "to
                        // be, exist"; the three parts of one translation are joined with no
                        // separator.
                        if (sb.isNotEmpty()) {
                            sb.append(", ")
                        }
                        if (!TextUtils.isEmpty(translation.beginTranslation)) {
                            sb.append(translation.beginTranslation)
                        }
                        if (!TextUtils.isEmpty(translation.translation)) {
                            sb.append(translation.translation)
                        }
                        if (!TextUtils.isEmpty(translation.endTranslation)) {
                            sb.append(translation.endTranslation)
                        }
                    }
                    x.wordTranslation = sb.toString()
                }
                break
            }
        }

        // The whole entry is kept as JSON so wordAnswered can rebuild it later.
        x.wordEntry = AnnotatedDbHelper.toJson(w)
        return x
    }

    /**
     * Loads the row or starts a new one, rebuilds the entry from its stored JSON or seeds a fresh
     * entry from the row's counters, stamps the answer, then writes entry fields back to both row
     * columns and JSON.
     */
    suspend fun wordAnswered(card: Card, correct: Boolean, muted: Boolean) {
        val course = card.course
        val lexicalUnitUuid = card.lexicalUnit.uuid
        var new = false
        var x = getWord(course, lexicalUnitUuid)
        if (x == null) {
            new = true
            x = WordListTable()
            x.courseUuid = course.courseUuid
            x.lexicalUnitUuid = lexicalUnitUuid
            x.guessCount = 0L
            x.wrongGuessCount = 0L
            x.word = card.label
            x.wordTranslation = card.translationsText()
        }
        val w: WordListEntry
        val prevWordTs: DateTime?
        val wordEntry = x.wordEntry
        if (wordEntry != null) {
            w = AnnotatedDbHelper.deserializeFromJson(wordEntry, WordListEntry::class.java)
            // Only unmuted answers set lastGuessTs, so the interval measures the time between
            // unmuted answers.
            prevWordTs = w.lastGuessTs
        } else {
            w = WordListEntry()
            w.contentPath = card.question.v1Uuid
            w.lexicalUnitUuid = lexicalUnitUuid
            w.guessCount = x.guessCount
            w.wrongGuessCount = x.wrongGuessCount
            prevWordTs = null
        }
        val guessTs = DateTime()
        // The stored time is the device time with the server offset applied.
        w.guessTs = AppUtils.applyServerOffset(guessTs)
        // A muted answer still stamps guessTs and counts a wrong answer, but leaves lastGuessTs,
        // guessInterval, lastCorrect and guessCount unchanged.
        if (!muted) {
            w.lastGuessTs = w.guessTs
            if (prevWordTs != null) {
                // Example: a previous answer two days, two hours and thirty minutes earlier yields
                // "P2DT2H30M".
                w.guessInterval = Period(prevWordTs, w.guessTs, PeriodType.standard()).toString()
            }
            x.lastCorrect = if (correct) 1 else 0
            w.lastCorrect = correct
            w.guessCount = w.guessCount + 1
        }
        w.homographs = card.lexicalUnit.homographs
        w.homographUuid = card.homograph.uuid
        w.senseUuid = card.sense.uuid
        w.contextUuid = card.question.contextUuid
        w.variationUuid = card.variation.variation.uuid
        if (!correct) {
            // A null count is treated as 0 before adding one.
            w.wrongGuessCount = (w.wrongGuessCount ?: 0L) + 1
            x.wrongGuessCount = w.wrongGuessCount
        }
        // Row columns mirror the entry so queries can read them without parsing the JSON.
        x.guessTimestamp = w.guessTs.toString()
        x.lastGuessTimestamp = w.lastGuessTs?.toString()
        x.guessInterval = w.guessInterval
        x.guessCount = w.guessCount
        x.muted = if (muted) 1 else 0
        x.wordEntry = AnnotatedDbHelper.toJson(w)
        // Inserts only when getWord found no row; nothing is emitted on wordListChanges from here.
        if (new) {
            wordStore.insertWord(x)
        } else {
            wordStore.updateWord(x)
        }
    }

    companion object {
        /**
         * Held in the companion so every repository instance sees the same set.
         */
        private val syncingCourseUuids = HashSet<String>()
        private val wordListChanges = MutableSharedFlow<String>()

        fun getSyncingCourses(): HashSet<String> {
            // Returns the live set itself, so changes made by callers affect the sync guard.
            return syncingCourseUuids
        }

        @JvmStatic
        fun clearSyncingCourses() {
            // Lets startSyncWordsList start a sync for any course again.
            syncingCourseUuids.clear()
        }
    }
}

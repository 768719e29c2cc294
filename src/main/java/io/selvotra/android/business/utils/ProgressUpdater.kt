/*
 * Shows a course's learning progress from a cached database row and refreshes it from the server.
 * Construction schedules a background load. That load delivers any cached row to the listener on
 * the main thread, then starts a fetch when the row is missing, its timestamp is null or five or
 * more minutes old, or a refresh is forced. A successful response is written into the row,
 * delivered again and saved. The companion's updateInProgress flag, shared by every instance,
 * blocks a second fetch until the first fails or its save finishes.
 */
package io.selvotra.android.business.utils

import android.database.sqlite.SQLiteException
import network.AccountRepository
import network.ApiCallback
import app.data.AppDatabase
import app.data.Course
import app.data.LearningProgressTable
import io.selvotra.android.business.data.ParameterStore
import app.logging2.ErrorReporter
import model.ProgressResponse
import org.joda.time.DateTime
import org.joda.time.Minutes

class ProgressUpdater(val course: Course, private val refresh: Boolean, private val listener: ProgressUpdater.Listener) {

    interface Listener {
        fun onProgress(summary: ProgressSummary)
    }

    private val logger: ErrorReporter = ErrorReporter(ProgressUpdater::class.java.simpleName)

    /**
     * Worked example: 3 learned, 2 in progress, 1 for review and 4 remaining give learnedTotal 6,
     * totalCount 10, percent 60 and roundedPercent 70. With totalCount 0 the float division yields
     * NaN, which toInt turns into 0.
     */
    class ProgressSummary(
        val learnedCount: Int,
        val progressCount: Int,
        val reviewCount: Int,
        val remainingCount: Int,
        private var visible: Boolean
    ) {
        val learnedTotal = learnedCount + progressCount + reviewCount

        val totalCount = remainingCount + learnedTotal

        val percent = ((learnedTotal.toFloat() / totalCount) * 100).toInt()

        val isNotMastered: Boolean
            get() = roundedPercent <= 90

        // Always steps up to the next multiple of ten, even from an exact one: 60 becomes 70, 89
        // becomes 90 (still not mastered), 90 becomes 100. It must stay declared after percent,
        // which it reads at construction.
        private val roundedPercent = ((percent + 10) / 10) * 10

        // Hidden or mastered summaries show 100.
        val displayPercent: Int
            get() {
                return if (isActive) {
                    roundedPercent
                } else {
                    100
                }
            }

        val isActive: Boolean
            get() = visible && isNotMastered

        // Only flips this object; setStoredFlag persists the choice separately.
        fun toggleVisible() {
            visible = !visible
        }

    }

    private fun isOutdated(h:LearningProgressTable?): Boolean {
        // A missing row or a cleared timestamp counts as outdated.
        val lastUpdate = h?.updatedTimestamp ?: return true

        val minutes = Minutes.minutesBetween(DateTime(lastUpdate), DateTime()).minutes

        logger.addExtra("minutes from last update: $minutes")

        // minutesBetween counts whole minutes, so 4 minutes 59 seconds gives 4 and is not
        // outdated.
        return minutes >= 5
    }

    private fun dispatchProgress(h: LearningProgressTable) {
        val zoomed = ParameterStore.getInstance().getBoolean3(ParameterStore.THERMOMETER_ZOOMED_KEY, true)

        ThreadDispatcher.getInstance().postMain {
            // The zoom flag is read on the calling thread. The summary is built on the main thread
            // and needs all four counts to be non-null.
            val summary = ProgressSummary(h.mastered!!.toInt(), h.progressing!!.toInt(), h.repeatsWaiting!!.toInt(), h.notSeen!!.toInt(), zoomed)

            listener.onProgress(summary)
        }

    }

    init {
        scheduleUpdate(refresh)
    }

    fun setStoredFlag(f: Boolean) {
        ThreadDispatcher.getInstance().postBackground { ProgressUpdater.storeFlag(f) }
    }

    /**
     * Never forces a fetch; one still starts when the cached row is outdated.
     */
    fun reload() {
        scheduleUpdate(false)
    }

    // get cached values
    private fun scheduleUpdate(refresh: Boolean) {
        ThreadDispatcher.getInstance().postBackground { ProgressUpdater.loadAndUpdate(this@ProgressUpdater, refresh) }
    }

    private fun updateLearningProgress(h: LearningProgressTable?) {
        logger.addExtra("updateLearningProgress()")

        // Set before the request is enqueued, so loads arriving meanwhile skip starting another
        // fetch.
        setUpdateInProgress(true)

        val api = AccountRepository.getInstance().preferences

        api.fetchProgress(course.uuid, "1").enqueue(InternalCallback(h, this))
    }

    companion object {
        private var updateInProgress: Boolean = false

        private fun setUpdateInProgress(value: Boolean) {
            updateInProgress = value
        }

        private fun notifyProgress(
            u: ProgressUpdater,
            h: LearningProgressTable
        ) {
            u.dispatchProgress(h)
        }

        fun resetProgress(course: Course) {
            // Only the timestamp is cleared and the counts stay. The next load therefore still
            // shows them and then refetches.
            ThreadDispatcher.getInstance().postBackground { clearLastUpdate(course) }
        }

        private fun storeFlag(f: Boolean) {
            ParameterStore.getInstance().putBoolean(ParameterStore.THERMOMETER_ZOOMED_KEY, f)
        }

        private fun clearLastUpdate(course: Course) {
            val condition = "course_uuid = ?"

            val h = AppDatabase.getInstance().findOne(LearningProgressTable::class.java, condition, course.uuid)

            if (h != null) {
                h!!.updatedTimestamp = null

                AppDatabase.getInstance().update(h, condition, course.uuid)
            }
        }

        private fun loadAndUpdate(u: ProgressUpdater, refresh: Boolean) {
            val condition = "course_uuid = ?"

            val h = AppDatabase.getInstance().findOne(LearningProgressTable::class.java, condition, u.course.uuid)

            // Cached values go out first, so the listener sees them before any network round trip.
            if (h != null) {
                notifyProgress(u, h!!)
            }

            // update if outdated or forced
            if (!updateInProgress && (refresh || u.isOutdated(h))) {
                u.updateLearningProgress(h)
            }
        }
    }

    class InternalCallback(private val progress: LearningProgressTable?, private val u: ProgressUpdater) : ApiCallback<ProgressResponse>() {
        override fun onError(message: String, code: Int) {
            // The listener is not called on error and keeps whatever summary it already had.
            setUpdateInProgress(false)
        }

        override fun onSuccess(response: ProgressResponse) {
            var h = progress
            if (h == null) {
                h = LearningProgressTable()
            }

            h!!.courseUuid = u.course.uuid
            h.updatedTimestamp = DateTime().toString()

            h.notSeen = response.progress.notSeen.toLong()
            h.progressing = response.progress.progressing.toLong()
            h.mastered = response.progress.mastered.toLong()
            h.repeatsWaiting = response.progress.repeatsWaiting.toLong()

            ThreadDispatcher.getInstance().postBackground { saveProgress(u, h) }

        }

        companion object {

            private fun saveProgress(
                u: ProgressUpdater,
                h: LearningProgressTable
            ) {
                // notify UI immediately
                notifyProgress(u, h)

                // store
                try {
                    // If save throws SQLiteException, the same row is written with an update
                    // matched on course_uuid instead. The listener was already notified either
                    // way.
                    AppDatabase.getInstance().save(h)
                } catch (e: SQLiteException) {
                    val condition = "course_uuid = ?"
                    AppDatabase.getInstance().update(h, condition, u.course.uuid)
                }

                setUpdateInProgress(false)
            }
        }

    }
}

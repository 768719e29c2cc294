/*
 * Keeps a course's variations in a local store, fetches them from the remote source, and changes
 * them there. Reads come from the local data source, sorted so the general variation comes first,
 * then by rising difficulty. Activating or removing a variation goes to the server first and only
 * changes local data once the server succeeds. After activation, onVariationActivated stores the
 * variation and resyncs the course. It then resets progress, refreshes cards and emits the course
 * uuid on a shared flow that observeActiveVariations listens to. The stats cache and the change
 * flow live in the companion object, so every instance of the repository shares them.
 */
package io.selvotra.android.business.repository

import app.analytics2.Analytics
import app.audio.CardsRepository
import app.data.Course
import app.event.Result
import app.logging2.ErrorReporter
import app.model.Variation
import app.model.VariationCategory
import app.model.VariationStats
import datasource.local.VariationsLocalDataSource
import datasource.remote.VariationRemoteDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.FeatureUtils
import io.selvotra.android.business.utils.ProgressUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VariationsRepository {

    private val logger = ErrorReporter(VariationsRepository::class.java.simpleName)

    private val variationDao = VariationsLocalDataSource()
    private val remoteDataSource = VariationRemoteDataSource()
    /**
     * Receives this repository while it is still being built, and is told each time a variation is
     * activated.
     */
    private val variationSync = VariationsBadgeRepository(this)

    /**
     * The difficulty numbers are the sort keys in DifficultyComparator, so their order sets where
     * each level appears in getVariations.
     */
    enum class Difficulty(val difficulty: Int) {
        BEGINNER(1),
        INTERMEDIATE(2),
        ADVANCED(3)
    }

    /**
     * The type string is the key passed to the local data source, as in getGeneralVariation.
     */
    enum class VariationType(val type: String) {
        GENERAL("general"),
        FOCUS("focus"),
        LESSON("lesson")
    }

    /**
     * The timestamp is in epoch milliseconds and is compared against a 60-second window in
     * getVariationStats.
     */
    class CachedStats(val timestamp: Long, val stats: VariationStats)

    companion object {
        /**
         * It has no replay, so a collector only sees course uuids emitted after it starts
         * collecting.
         */
        private val variationChanges = MutableSharedFlow<String>()
        /**
         * Keyed by variation uuid only, not by course; clearCache empties it for all instances.
         */
        val statsCache = HashMap<String, CachedStats>()

        fun clearCache() {
            statsCache.clear()
        }
    }

    /**
     * With retry true there are at most two server calls: after a failure it waits 30 seconds and
     * calls itself once more with retry false. Returns true only when a call succeeds and the
     * local update has run.
     */
    suspend fun activateVariation(
        course: Course,
        variationUuid: String,
        activate: Boolean,
        isInit: Boolean,
        retry: Boolean
    ): Boolean {
        when (val r = remoteDataSource.activateVariation(course.uuid, variationUuid, activate, isInit)) {
            is Result.Success -> {
                val courseVariation = CourseVariation(course, r.data)
                onVariationActivated(course, courseVariation, activate, isInit)
                return true
            }
            else -> {
                if (retry) {
                    delay(30000L)
                    return activateVariation(course, variationUuid, activate, isInit, false)
                }
            }
        }
        return false
    }

    suspend fun getActiveVariations(course: Course): List<CourseVariation> =
        getVariations(course)
            .filter { it.isActive }

    suspend fun getGeneralVariation(course: Course): CourseVariation? = withContext(Dispatchers.IO) {
        // Returns null when no variation of the general type is stored locally; it does not go to
        // the server.
        return@withContext variationDao.getVariationWitType(course.uuid, VariationType.GENERAL.type)?.let {
            CourseVariation.fromDbItem(course, it)
        }
    }

    suspend fun getOtherActiveVariationsCount(course: Course, uuid: String): Int =
        getVariations(course)
            .count { it.isActive && it.variation.uuid != uuid }

    /**
     * Works local-first: a stored variation returns at once. Otherwise it fetches from the server
     * and saves the result, so the next call is served locally. A failed fetch returns null and
     * stores nothing.
     */
    suspend fun getVariation(course: Course, variationUuid: String): CourseVariation? = withContext(Dispatchers.IO) {
        variationDao.getVariation(course.uuid, variationUuid)?.let {
            return@withContext CourseVariation.fromDbItem(course, it)
        }

        when (val result = remoteDataSource.getVariation(course.uuid, variationUuid)) {
            is Result.Success -> {
                val variationInfo = result.data
                val courseVariation = CourseVariation(course, variationInfo.variation)
                variationDao.storeVariation(courseVariation.toDbItem())
                return@withContext courseVariation
            }
            else -> {
                return@withContext null
            }
        }
    }

    /**
     * Stored at t=1,000,000 ms, an entry is served until t=1,059,999. At t=1,060,000 the check
     * 1,000,000 > 1,000,000 fails and the server is asked again. A failed fetch returns null and
     * leaves the old entry in place.
     */
    suspend fun getVariationStats(variationUuid: String): VariationStats? {
        // check cache; invalidate after 1 minute
        statsCache[variationUuid]
            ?.let { if (it.timestamp > System.currentTimeMillis() - 60000L) return it.stats }

        return when (val result = remoteDataSource.getVariationStatsV3(variationUuid)) {
            is Result.Success -> {
                statsCache[variationUuid] = CachedStats(System.currentTimeMillis(), result.data)
                result.data
            }
            else -> null
        }
    }

    /**
     * Example: locally stored ADVANCED, no level, general and BEGINNER come back as general,
     * BEGINNER, ADVANCED, then the one with no level.
     */
    suspend fun getVariations(course: Course): List<CourseVariation> = withContext(Dispatchers.IO) {
        return@withContext variationDao
            .getCourseVariations(course.uuid)
            .map { CourseVariation.fromDbItem(course, it) }
            .sortedWith(DifficultyComparator())
    }

    suspend fun hasMoreVariationsAvailable(course: Course): Boolean {
        if (!FeatureUtils.hasFeature(course, "variations")) {
            return false
        }
        // When this flag is set the answer is true even if no inactive variation is stored.
        if (AppUtils.isBribeVoEnabled(course)) {
            return true
        }
        return getVariations(course)
            .any {
                // Counts only variations stored locally that are inactive and not complete.
                !it.isActive && it.variation.status != Variation.VariationStatus.COMPLETE
            }
    }

    /**
     * Checks local storage only, so a variation that exists only on the server reports false.
     */
    suspend fun isVariationAdded(course: Course, uuid: String): Boolean =
        variationDao.getVariation(course.uuid, uuid) != null

    /**
     * A shared flow never completes, so this suspends until the caller's coroutine is cancelled.
     * collectLatest cancels a running action when a newer change arrives.
     */
    suspend fun observeActiveVariations(course: Course, action: suspend () -> Unit) {
        return variationChanges.collectLatest {
            if (it == course.uuid) {
                action()
            }
        }
    }

    /**
     * Local deletion happens only after the server reports success, so a failed server call leaves
     * local data unchanged and returns false.
     */
    suspend fun removeVariation(course: Course, variationUuid: String): Boolean {
        // delete on server
        @Suppress("LiftReturnOrAssignment")
        when (remoteDataSource.deleteVariation(course.uuid, variationUuid)) {
            true -> {
                // successfully deleted on server; remove locally
                variationDao.deleteVariation(course.uuid, variationUuid)
            }
            else -> {
                // failed to delete on server
                return false
            }
        }

        CoursesRepository().syncCourse(course, course.uuid)

        CardsRepository.refreshCardSuspend(course)

        return true
    }

    /**
     * Stores variations locally
     *
     * @param course the course
     * @param categories the variation categories
     * @param clearExisting if true, clear all variations we know for this course
     */
    fun storeVariations(course: Course, categories: List<VariationCategory>?, clearExisting: Boolean) {
        // Launched without waiting, so this returns before anything is written. Callers that read
        // right away may still see the old data.
        DataProvider.holder.scope.launch {
            // The delete runs before the store in the same coroutine, so the new variations are
            // not wiped by it.
            if (clearExisting) {
                // clear all existing variations
                variationDao.deleteVariations(course.uuid)
            }
            if (categories != null) {
                val allVariations = categories
                    .flatMap { category ->
                        category.variations.map { CourseVariation(course, it).toDbItem() }
                    }
                variationDao.storeVariations(allVariations)
            }
        }
    }

    private suspend fun onVariationActivated(
        course: Course,
        courseVariation: CourseVariation,
        enabled: Boolean,
        isInit: Boolean
    ) {
        // On initialization every stored variation of the course is deleted, so only this one
        // remains locally.
        if (isInit) {
            // on re-initialization, clear the locally stored variations of the course first
            variationDao.deleteVariations(course.uuid)
        }

        // The enabled flag is set on the object before it is converted, so the stored row carries
        // the new state.
        courseVariation.variation.enabled = enabled
        variationDao.storeVariation(courseVariation.toDbItem())

        variationSync.onVariationOpenedOrActivated(course, courseVariation.variation.uuid)
        CoursesRepository().syncCourse(course, course.uuid)

        // update progress
        ProgressUpdater.resetProgress(course)

        // Listeners are notified only after storage, course sync, progress reset and this refresh,
        // so what they read already reflects the change.
        CardsRepository.refreshCardSuspend(course)

        // notify listeners
        variationChanges.emit(course.uuid)

        // force sync
        SyncManager.getInstance().forceSync(true)

        // tracking
        Analytics.track("variation", "change", courseVariation.variation.uuid)
    }

    private class DifficultyComparator : Comparator<CourseVariation> {
        override fun compare(v1: CourseVariation, v2: CourseVariation): Int {
            // general variation should be top-most, always
            val v1d = when {
                v1.isGeneral() -> Int.MIN_VALUE
                // The enum's difficulty value (1 to 3) is used as the key.
                v1.difficultyLevel() != null -> v1.difficultyLevel()!!.difficulty
                else -> Int.MAX_VALUE
            }
            val v2d = when {
                v2.isGeneral() -> Int.MIN_VALUE
                v2.difficultyLevel() != null -> v2.difficultyLevel()!!.difficulty
                else -> Int.MAX_VALUE
            }
            // Uses compareTo rather than subtraction, because subtracting Int.MIN_VALUE from
            // Int.MAX_VALUE would overflow.
            return v1d.compareTo(v2d)
        }
    }
}

/*
 * Keeps a course's lessons in step between the local lesson store and the lesson API, and relays
 * card, file and publishing operations to the API. getLessons first pushes cached lessons into a
 * LiveData, then refetches from the backend. It does so at most once per course in any 15-minute
 * window, tracked in a companion map shared by all instances, and it repeats every 30 s while any
 * lesson is still in progress. Card operations call the remote source and adjust cardCount on the
 * caller's lesson object in place. startLessonPoll follows a lesson until it leaves IN_PROGRESS,
 * stores it, and can then activate its variation.
 */
package io.selvotra.android.business.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import app.audio.CardsRepository
import app.data.Course
import app.event.Result
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.utils.MiscUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import datasource.local.LessonLocalDataSource
import app.logging2.ErrorReporter
import app.model.AddCardsResult
import app.model.CardsPage
import app.model.LessonCard
import app.model.LessonPublishingStatus
import app.model.LessonV2
import app.model.OcrStatusResponse
import app.model.PostAddCardsRequest
import app.model.PostLessonFilesRequest
import org.joda.time.DateTime
import org.joda.time.Minutes
import datasource.remote.FilesRemoteDataSource
import datasource.remote.LessonV2RemoteDataSource

class LessonsV2Repository {

    /**
     * Used for breadcrumb extras while resizing images.
     */
    private val logger = ErrorReporter(LessonsV2Repository::class.java.simpleName)
    /**
     * Used only by startLessonPoll, to activate the variation of a finished lesson when asked to.
     */
    private val syncManager = VariationsRepository()
    private val localDataSource = LessonLocalDataSource()
    private val remoteDataSource = LessonV2RemoteDataSource()
    private val fileUploader = FilesRemoteDataSource()

    /**
     * Keeps only PUBLISHED and IN_PROGRESS lessons, in their original order. A lesson with a null
     * publishingStatus or any other status is dropped.
     */
    private fun filterActiveLessons(lessons: List<CourseLesson>): List<CourseLesson> {
        val filteredList = ArrayList<CourseLesson>()
        for (lesson in lessons) {
            when (lesson.lesson.publishingStatus?.status) {
                LessonPublishingStatus.PublishingStatus.PUBLISHED,
                LessonPublishingStatus.PublishingStatus.IN_PROGRESS -> filteredList.add(lesson)

                else -> {}
            }
        }
        return filteredList
    }

    /**
     * Decides whether getLessons keeps looping. It is checked against remote lessons only.
     */
    private fun hasInProgressLesson(lessons: List<CourseLesson>) =
        lessons.any { it.lesson.publishingStatus.status == LessonPublishingStatus.PublishingStatus.IN_PROGRESS }

    /* Lesson fetch cooldown mechanism */

    /* Timestamp of the last lesson fetch for a course */
    class FetchTimestamp(val ts: DateTime)

    /**
     * No stored timestamp gives a null diff, so the refresh is due. With a last fetch at 10:00, a
     * call at 10:15 gives a diff of 15, which is not due. A call at 10:16 gives 16, which is due,
     * since minutesBetween counts whole minutes only.
     */
    private fun isRefreshDue(course: Course): Boolean {
        val lastFetchedTime = lastFetchTimes[course.courseUuid]?.ts
        val nowTime = DateTime.now()
        val minutesDiff = lastFetchedTime?.let { Minutes.minutesBetween(it, nowTime).minutes }
        return minutesDiff == null || minutesDiff > 15
    }

    /* Removes the locally cached lessons that the backend no longer returns */
    private suspend fun uploadDifferences(
        localLessons: List<CourseLesson>, remoteLessons: List<CourseLesson>
    ) {
        // Copies both lists so the callers' lists are not mutated. removeAll matches elements by
        // CourseLesson equality.
        val newDs = localLessons.toMutableList()
        val newApi = remoteLessons.toMutableList()

        /* Look for differences between the cached data source and new data */
        newDs.removeAll(newApi)
        // Only lessons cached locally but missing from the remote list are deleted. New or changed
        // lessons are written separately by storeLessons in getLessons.
        if (newDs.isNotEmpty()) {
            localDataSource.deleteLessons(newDs.map { lesson -> lesson.toDbItem() })
        }
    }

    /**
     * Runs on Dispatchers.IO because it reads, decodes and writes files.
     */
    private suspend fun resizeImageIfNeeded(file: File, maxSize: Int): File =
        withContext(Dispatchers.IO) {
            logger.addExtra("resizeImage()")
            // maxSize is in bytes, and a file at or under it is returned untouched.
            if (file.length() <= maxSize) {
                return@withContext file
            }
            val options = BitmapFactory.Options()
            // A sample size of 2 halves each dimension. For example, a 4000x3000 image decodes as
            // 2000x1500, about a quarter of the pixels per pass.
            options.inSampleSize = 2
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            val tempFile = MiscUtils.createCacheFile("jpg")
            tempFile.outputStream().use { out ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 95, out
                )
            }
            bitmap.recycle()
            logger.addExtra("resizeImage() size after: ${tempFile.length()}")
            // The input file is deleted once the smaller copy is written, so the caller's original
            // no longer exists after a resize. During recursion each intermediate temp file is
            // deleted the same way.
            file.delete()
            if (tempFile.length() <= maxSize) {
                return@withContext tempFile
            } else {
                // Recurses on the new file, halving again until the JPEG fits within maxSize.
                return@withContext resizeImageIfNeeded(tempFile, maxSize)
            }
        }

    /**
     * Returns the API result, or null for an error or any other Result variant.
     */
    suspend fun addWordsToLesson(
        lesson: CourseLesson, searchPhrase: String?, text: String?, fileUuid: Int?, intent: PostAddCardsRequest.SeedIntent
    ): AddCardsResult? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.addCardsToLesson(lessonUuid, searchPhrase, text, fileUuid, intent)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                // Increments the caller's in-memory count by the cards actually added. For
                // example, 10 cards plus 3 returned gives 13. Nothing is written to the local
                // store.
                lesson.lesson.cardCount += apiResult.data.cards.size
                return apiResult.data
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Remote-only. Returns the updated card from the API, or null on any non-success result, and
     * leaves local data unchanged.
     */
    suspend fun changeCardContext(
        lesson: CourseLesson, card: LessonCard, contextCard: LessonCard
    ): LessonCard? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.changeCardContext(lessonUuid, card.cardId, contextCard)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                return apiResult.data
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Returns true only when the remote delete succeeds.
     */
    suspend fun deleteLessonCards(
        lesson: CourseLesson, cards: List<LessonCard>
    ): Boolean {
        val lessonUuid = lesson.lesson.uuid
        val cardIds = cards.map { it.cardId }
        when (remoteDataSource.deleteLessonCards(lessonUuid, cardIds)) {
            is Result.Error -> {
                return false
            }

            is Result.Success -> {
                // The count is clamped at zero. For example, a count of 2 with 5 cards deleted
                // becomes 0, not -3.
                lesson.lesson.cardCount = maxOf(0, lesson.lesson.cardCount - cards.size)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * IN_PROGRESS means the extension is still being built. GENERAL covers every failure path in
     * extendLesson.
     */
    enum class ExtendStatus {
        IN_PROGRESS, NO_WORDS, GENERAL
    }

    /**
     * A null status means the extension finished and the course and cards were refreshed.
     */
    class ExtendResult(val status: ExtendStatus?)

    /**
     * Stores the new lesson locally before checking its status, so it is cached even while still
     * being built.
     */
    suspend fun extendLesson(course: Course, variation: CourseVariation): ExtendResult {
        val courseUuid = course.courseUuid
        when (val apiResult = remoteDataSource.extendVariation(courseUuid, variation.variation.uuid)) {
            is Result.Error -> {
                val exception = apiResult.exception
                return ExtendResult(ExtendStatus.GENERAL)
            }

            is Result.Success -> {
                val lesson = apiResult.data
                val courseLesson = CourseLesson(lesson = lesson, course = course)
                localDataSource.storeLesson(courseLesson.toDbItem())

                val actualStatus = lesson.publishingStatus?.status
                // A missing status is treated the same as IN_PROGRESS. The poll runs in
                // DataProvider.instance's scope without activation, so this method returns at once
                // instead of waiting for it.
                if (actualStatus == LessonPublishingStatus.PublishingStatus.IN_PROGRESS || actualStatus == null) {
                    DataProvider.instance.launch {
                        startLessonPoll(courseLesson, false)
                    }
                    return ExtendResult(ExtendStatus.IN_PROGRESS)
                }

                // Runs only for a lesson that is already finished: the course is synced and its
                // cards refreshed before returning.
                CoursesRepository().syncCourse(course, course.uuid)
                CardsRepository.refreshCardSuspend(course)
                return ExtendResult(null)
            }

            else -> {
                return ExtendResult(ExtendStatus.GENERAL)
            }
        }
    }

    /**
     * Returns the alternatives list from the API, or null on any non-success result.
     */
    suspend fun getCardAlternatives(
        lesson: CourseLesson, card: LessonCard
    ): List<LessonCard>? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.getCardAlternatives(lessonUuid, card.cardId)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                return apiResult.data.alternatives
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Reads only the local store and makes no network call.
     */
    suspend fun getLesson(course: Course, lessonUuid: String): CourseLesson? {
        val dbLesson = localDataSource.getLesson(course.courseUuid, lessonUuid)
        dbLesson?.let {
            return CourseLesson.fromDbItem(course, dbLesson)
        }
        return null
    }

    /**
     * Fetches cards from the API every time. The result is not cached.
     */
    suspend fun getLessonCards(lesson: CourseLesson): List<LessonCard>? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.getLessonCards(lessonUuid)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                return apiResult.data.cards
            }

            else -> {
                return null
            }
        }
    }

    suspend fun getLessonFileUuid(
        lessonUuid: String, file: File, fileContentType: PostLessonFilesRequest.FileContentType
    ): String? {
        // A missing or empty file yields null before anything is resized or sent.
        if (file.length() <= 0) {
            return null
        }
        val finalFile = when(fileContentType) {
            PostLessonFilesRequest.FileContentType.IMAGE_PNG,
            PostLessonFilesRequest.FileContentType.IMAGE_JPEG -> resizeImageIfNeeded(file, 2 * 1024 * 1024)
            PostLessonFilesRequest.FileContentType.APPLICATION_PDF -> file
        }
        // inJustDecodeBounds reads only the dimensions without allocating pixels. If the decode
        // fails, as with a PDF, BitmapFactory leaves outWidth and outHeight at -1, and those
        // values are what get sent.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(finalFile.absolutePath, options)
        // The file is registered with its final size and dimensions first. The API answers with a
        // file uuid and an upload target.
        when (val apiResult = remoteDataSource.addFileToLesson(
            lessonUuid, finalFile.length().toInt(), fileContentType, options.outWidth, options.outHeight
        )) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                val fileUuid = apiResult.data.fileUuid
                val fileUpload = apiResult.data.upload
                // Uploads the bytes to the URL returned by the registration, with the headers it
                // supplied.
                val uploadResult = fileUploader.upload(fileUpload.url, finalFile, fileUpload.headers as Map<String, String>)
                when (uploadResult) {
                    is Result.Error -> return null
                    is Result.Success -> {
                        /* Get file status */
                        when (val statusResult = remoteDataSource.getFileStatus(fileUuid, 45)) {
                            is Result.Error -> {
                                return null
                            }

                            is Result.Success -> {
                                // Only a COMPLETED OCR status returns the uuid. Any other status,
                                // or a failed status call, yields null.
                                if (statusResult.data.ocrStatus == OcrStatusResponse.OcrStatus.COMPLETED) {
                                    return fileUuid
                                }
                                return null
                            }

                            else -> {
                                return null
                            }
                        }
                    }

                    else -> return null
                }
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Scans the cached lessons in store order and returns the first one whose publishing status
     * carries the given variation uuid. It returns null if none match.
     */
    suspend fun getLessonUuidForVariation(course: Course, variationUuid: String): String? {
        localDataSource.getCourseLessons(course.courseUuid).forEach {
            val doc = CourseLesson.fromDbItem(course, it)
            if (doc.lesson.publishingStatus?.variationUuid == variationUuid) {
                return doc.lesson.uuid
            }
        }
        return null
    }

    /**
     * liveData.value is assigned directly, which LiveData allows only on the main thread, so this
     * must be called from there.
     */
    suspend fun getLessons(
        course: Course, liveData: MutableLiveData<List<CourseLesson>>
    ) {
        /* First get local data */
        val localLessons = localDataSource.getCourseLessons(course.courseUuid).map {
            CourseLesson.fromDbItem(course, it)
        }

        liveData.value = filterActiveLessons(localLessons)

        // Inside the 15-minute cooldown, callers see cached data only.
        if (!isRefreshDue(course)) {
            return
        }

        /* Fetch from backend, again while some lessons are still in progress */
        do {
            // A failed fetch leaves inProgress false. The loop then ends without recording a
            // timestamp, so the next call fetches again.
            var inProgress = false
            val apiResult = remoteDataSource.getLessons(course.courseUuid)
            if (apiResult is Result.Success) {
                val remoteLessons = apiResult.data.lessons.map {
                    CourseLesson(course, it)
                }

                liveData.value = filterActiveLessons(remoteLessons)
                // Remote lessons are stored in full, but the LiveData receives only the active
                // ones.
                localDataSource.storeLessons(remoteLessons.map { it.toDbItem() })

                inProgress = hasInProgressLesson(remoteLessons)
                /* If some lessons are still in progress, schedule another refresh in 30s */
                if (inProgress) {
                    // 30,000 ms is a 30 s wait before the next fetch in the same call.
                    delay(30000)
                } else {
                    // The cooldown starts only once no lesson is in progress. Stale entries are
                    // then compared against the local list read at the start of this call.
                    lastFetchTimes[course.courseUuid] = FetchTimestamp(DateTime.now())
                    uploadDifferences(localLessons, remoteLessons)
                }
            }
        } while (inProgress)
    }

    /**
     * The returned lesson is not stored locally.
     */
    suspend fun getNewLesson(course: Course): CourseLesson? {
        when (val apiResult = remoteDataSource.getNewLesson(course.courseUuid)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                return CourseLesson(lesson = apiResult.data.lesson, course = course)
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Fetches from the API only. Callers must store the result themselves if needed.
     */
    suspend fun loadLesson(course: Course, lessonUuid: String): CourseLesson? {
        val apiResult = remoteDataSource.getLesson(lessonUuid)
        if (apiResult is Result.Success) {
            return CourseLesson(lesson = apiResult.data, course = course)
        }
        return null
    }

    /**
     * The passed lesson gets only the new name, while the local store receives the full remote
     * lesson.
     */
    suspend fun publishLesson(lesson: CourseLesson, name: String): LessonV2? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.publishLesson(lessonUuid, name)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                val remoteLesson = apiResult.data
                lesson.lesson.name = remoteLesson.name
                val updatedLesson = CourseLesson(lesson = remoteLesson, course = lesson.course).toDbItem()
                localDataSource.storeLesson(updatedLesson)
                return remoteLesson
            }

            else -> {
                return null
            }
        }
    }

    /**
     * The local copy is deleted only after the remote delete succeeds, so a failure leaves both
     * sides unchanged.
     */
    suspend fun removeLesson(course: Course, lessonUuid: String): Boolean {
        val ok = remoteDataSource.deleteLesson(lessonUuid)
        if (ok) {
            localDataSource.deleteLesson(course.courseUuid, lessonUuid)
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by every repository instance, keyed by course uuid. clearCache empties it, so the
         * next getLessons for any course fetches again.
         */
        private val lastFetchTimes = HashMap<String, FetchTimestamp>()
        fun clearCache() {
            lastFetchTimes.clear()
        }
    }

    /**
     * On success, cardCount is set to the size of the returned page, replacing the old count.
     */
    suspend fun resizeLesson(lesson: CourseLesson, size: Int): CardsPage? {
        val lessonUuid = lesson.lesson.uuid
        when (val apiResult = remoteDataSource.resizeLesson(lessonUuid, size)) {
            is Result.Error -> {
                return null
            }

            is Result.Success -> {
                val cardsPage = apiResult.data
                lesson.lesson.cardCount = cardsPage.cards.size
                return cardsPage
            }

            else -> {
                return null
            }
        }
    }

    /* Poll for status of a new lesson. Optionally activate lesson after it's ready. */
    suspend fun startLessonPoll(lesson: CourseLesson, activate: Boolean) {
        // Recurses until the publishing status leaves IN_PROGRESS.
        when (val result = remoteDataSource.getPublishingStatus(lesson.lesson.uuid)) {
            is Result.Success -> {
                if (result.data.status == LessonPublishingStatus.PublishingStatus.IN_PROGRESS) {
                    startLessonPoll(lesson, activate)
                } else {
                    // The caller's lesson object takes the final status before it is stored, so
                    // callers holding it see the update.
                    lesson.lesson.publishingStatus = result.data

                    /* Update local source */
                    localDataSource.storeLesson(lesson.toDbItem())

                    // Activation happens only when requested and when the final status names a
                    // variation.
                    if (activate) {
                        val variationUuid = lesson.lesson.publishingStatus?.variationUuid
                        if (variationUuid != null) {
                            syncManager.activateVariation(
                                lesson.course, variationUuid, activate = true,
                                isInit = false, retry = true
                            )
                        }
                    }
                }
            }

            else -> {
                // Any non-success result waits 15,000 ms, that is 15 s, before asking again.
                delay(15000)
                startLessonPoll(lesson, activate)
            }
        }
    }
}

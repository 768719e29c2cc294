/*
 * Manages the user's courses by combining a local data source, a remote data source and one
 * in-memory active-course state that all instances share. Course lookups check the active course
 * first and then fall back to local storage. Activation registers the course remotely when it has
 * no local word count, syncs it through SyncManager, saves the result locally, and then updates
 * the account and the app locale. Public course lists come from the local cache first, then from
 * the remote list once a fetch succeeds, and that remote list is written back to the cache in the
 * background.
 */
package io.selvotra.android.business.repository

import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.CoursesTable
import app.event.Result
import app.logging2.ErrorReporter
import app.model.ClientInfo
import app.model.PlacementTest
import app.model.CourseStateQuestions.QuestionType
import app.model.SupportedTypes
import datasource.local.CoursesLocalDataSource
import datasource.remote.CoursesRemoteDataSource
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ExperimentManager
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.LocaleManager
import io.selvotra.android.business.utils.SpeechAvailability
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class CoursesRepository {
  private val logger = ErrorReporter(CoursesRepository::class.java.simpleName)

  private val localSource = CoursesLocalDataSource()
  private val remoteSource = CoursesRemoteDataSource()

  /**
   * Reads the companion's state, so every repository instance sees the same value; it stays null
   * until setActiveCourse is called.
   */
  val activeCourse: Course?
    get() = activeCourseState.value

  /**
   * The active course is returned only when its uuid matches; with no active course or a different
   * uuid, the local source is queried and may return null.
   */
  suspend fun findCourse(id: String): Course? {
    return activeCourse?.let {
      if (it.uuid == id) {
        it
      } else {
        null
      }
    } ?: localSource.getCourse(id)
  }

  /**
   * collectLatest cancels a still-running block when a newer course arrives, and null values from
   * clearActiveCourse are skipped. This never returns on its own because a StateFlow does not
   * complete.
   */
  suspend fun observeActiveCourse(block: suspend (course: Course) -> Unit) {
    activeCourseState.collectLatest { course ->
      course?.let { block.invoke(it) }
    }
  }

  /**
   * Every non-Success result becomes null, so callers cannot tell a failure from an empty answer.
   */
  suspend fun getCourseDifficultyDistribution(courseUuid: String): PlacementTest? {
    return when (val result = remoteSource.getDifficultyDistribution(courseUuid)) {
      is Result.Success -> {
        result.data
      }
      else -> {
        null
      }
    }
  }

  /**
   * Courses with a null word count are excluded; activateCourse treats such a course as not yet
   * registered.
   */
  suspend fun getAccountExistingCourses(): List<Course> {
    val courses = localSource.getCourses()
    return courses.filter { course -> course.words != null }
  }

  suspend fun activateCourse(courseUuid: String): Course? {
    val selvotraCourse = localSource.getCourse(courseUuid)
    // A course that is missing locally, or has no word count, is registered remotely first; if
    // registration fails, null is returned and no sync is attempted.
    if (selvotraCourse?.words == null) {
      when (remoteSource.registerCourse(courseUuid)) {
        is Result.Success -> {
        }
        else -> {
          return null
        }
      }
    }
    // The local course, which may be null, is passed to the sync. A null result leaves the account
    // and locale unchanged.
    val result = syncCourse(selvotraCourse, courseUuid)
    if (result == null) return null
    AccountManager.getInstance().setCourse(result)
    LocaleManager.applyLocale(DataProvider.holder.instance.context)
    return result
  }

  /**
   * channelFlow lets send run inside the inner collectLatest. Only a hidden value of exactly 1
   * filters a course out, so null or 0 keeps it.
   */
  suspend fun getNotHiddenPublicCourses(): Flow<List<CoursesTable>> {
    return channelFlow {
      getPublicCourses().collectLatest { courses ->
        send(courses.filter { course -> course.hidden != 1L })
      }
    }
  }

  suspend fun fetchPublicCourse(courseUuid: String): CoursesTable? {
    return localSource.getPublicCourse(courseUuid)
  }

  /**
   * The course is saved with a cleared sync timestamp and syncState "1" through the same local
   * update path as other edits.
   */
  suspend fun markCoursePending(course: Course) {
    course.syncTs = null
    course.syncState = "1"
    updateCourse(course)
  }

  suspend fun updateCourse(course: Course) {
    localSource.updateCourse(course)
  }

  /**
   * Runs on the IO dispatcher; the course is saved locally only when the sync reports success and
   * returns a non-null course.
   */
  suspend fun syncCourse(course: Course?, courseId: String): Course? {
    return withContext(Dispatchers.IO) {
      val result = SyncManager.getInstance().syncCourse(course, courseId)
      val currentCourse = result.course
      if (result.isSynced && currentCourse != null) {
        updateCourse(currentCourse)
        currentCourse
      } else {
        null
      }
    }
  }

  /**
   * The cached list is always emitted first. The remote fetch is retried with no limit, so the
   * flow completes only after a remote list arrives.
   */
  private suspend fun getPublicCourses(): Flow<List<CoursesTable>> {
    return flow {
      emit(localSource.getPublicCourses())
      var remoteResult = getRemotePublicCourses()
      var delayFactor = 1
      // Retry with a growing delay until the remote list is loaded
      while (remoteResult == null) {
        // The wait grows linearly: 5000 ms, then 10000 ms, then 15000 ms on the third retry.
        delay(delayFactor * 5000L)
        delayFactor += 1
        remoteResult = getRemotePublicCourses()
      }
      val finalResult = remoteResult
      emit(finalResult)
      // The write-back runs on the shared scope, so it does not delay this flow and keeps going
      // after the collector stops.
      DataProvider.holder.scope.launch {
        finalResult.forEach { item -> localSource.updatePublicCourse(item) }
      }
    }
  }

  private suspend fun getRemotePublicCourses(): List<CoursesTable>? {
    // Joins the system locales into tags separated by commas, with no trailing comma, for example
    // "en-US,de-DE".
    val localesList = StringBuilder()
    for (locale in LocaleManager.getSystemLocales()) {
      if (localesList.isNotEmpty()) {
        localesList.append(",")
      }
      localesList.append(locale.toLanguageTag())
    }
    return when (val response = remoteSource.getPublicCourses(localesList.toString())) {
      is Result.Success -> {
        // The country-specific language is stored only when the response includes one.
        val countryLang = response.data.getCountrySpecificLanguage()
        if (countryLang != null) {
          withContext(Dispatchers.IO) {
            PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_COUNTRY_SPECIFIC_LANGUAGE_CODE", countryLang)
          }
        }
        response.data.getCourses().map { lessonGroup ->
          CoursesTable().also {
            it.courseUuid = lessonGroup.getUuid()
            it.name = lessonGroup.getName()
            it.subtitle = lessonGroup.getNameSubtitle()
            it.languageTo = lessonGroup.getTargetLanguage()
            it.languageFrom = lessonGroup.getSourceLanguage()
            it.targetIconId = lessonGroup.getTargetIconId()
            it.sourceIconId = lessonGroup.getSourceIconId()
            // A null or false hidden flag is stored as 0L.
            it.hidden = if (lessonGroup.getHidden() == true) 1L else 0L
            it.words = lessonGroup.getWords()?.toLong()
            // Interface languages and features are stored as JSON strings, and null stays null.
            it.interfaceLanguages = if (lessonGroup.getInterfaceLanguages() != null) AnnotatedDbHelper.toJson(lessonGroup.getInterfaceLanguages()!!) else null
            it.features = if (lessonGroup.getFeatures() != null) AnnotatedDbHelper.toJson(lessonGroup.getFeatures()!!) else null
          }
        }
      }
      else -> null
    }
  }

  companion object {
    /**
     * Lives in the companion, so it is shared across every repository instance and starts as null.
     */
    private val activeCourseState = MutableStateFlow<Course?>(null)

    @JvmStatic
    fun setActiveCourse(course: Course) {
      activeCourseState.value = course
    }

    @JvmStatic
    fun clearActiveCourse() {
      activeCourseState.value = null
    }

    @JvmStatic
    fun buildCourseRequest(): ClientInfo {
      return ClientInfo().also {
        val supportedTypes = SupportedTypes().also { types ->
          types.addQuestionType(QuestionType.WORD.toString())
          if (SpeechAvailability.getInstance().isAvailable(DataProvider.holder.instance.context)) {
            types.add("speaking")
          }
          types.add("reading")
          types.add("listening")
        }
        it.setSupportedTypes(supportedTypes)
        it.setTimeCorrection(BigDecimal(AppUtils.getTimeZoneOffsetHours().toDouble()))
        it.setUuid(PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_CLIENT_ID"))
        it.setRequestTs(AppUtils.applyServerOffset(DateTime()))
        it.setSupportedExperiments(ExperimentManager.getExperiments())
      }
    }
  }
}

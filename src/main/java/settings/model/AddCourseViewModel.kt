/*
 * Loads the public courses that are not hidden, groups them by normalized source language into one
 * CourseData, and ranks each source language so one can be preselected. The init coroutine gathers
 * the active course, account courses, system locales, the UI language code and a stored label,
 * then merges every emission of the course flow into the same CourseData and posts it. The nested
 * inner classes reach the outer LiveData and repository: SourceLanguage.select switches the active
 * group, and TargetCourse.activate drives selection while activating and reports the result
 * through courseEvents.
 */
package settings.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.data.CoursesTable
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import f4.StringIds
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.utils.LocaleManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddCourseViewModel : SpeechViewModel() {

    private val repository = CoursesRepository()

    val data = MutableLiveData<CourseData>()
    val selection = MutableLiveData<CourseSelection?>()
    val courseEvents = SingleLiveEvent<Course?>()

    /**
     * Lower rank wins when a source language is preselected: ActiveSourceLanguage 0, UiLanguage 1,
     * a system locale at index i gets i + 2 (the first locale gets 2), GeoIp gets MAX_VALUE - 1
     * and Normal gets MAX_VALUE.
     */
    sealed class LanguageOption(val rank: Int) {
        data object Normal : LanguageOption(Int.MAX_VALUE)
        class IndexedOption(i: Int) : LanguageOption(i + 2)
        data object UiLanguage : LanguageOption(1)
        data object GeoIp : LanguageOption(Int.MAX_VALUE - 1)
        data object ActiveSourceLanguage : LanguageOption(0)
    }

    inner class CourseData(
        val activeCourse: Course?,
        val sourceLanguages: ArrayList<SourceLanguage>
    ) {
        var label: String? = null

        inner class SourceLanguage(
            val sourceLanguage: String,
            val flagCode: String,
            val targetLanguages: ArrayList<TargetCourse>,
        ) {
            var state: LanguageOption = LanguageOption.Normal
            var isActive = false

            fun select() {
                if (!isActive) {
                    // Leaves exactly this entry active and reposts the same CourseData instance so
                    // observers redraw.
                    sourceLanguages.forEach { it.isActive = it == this }
                    data.value = this@CourseData
                }
            }

            inner class TargetCourse(
                val course: CoursesTable,
                val preselected: Boolean
            ) {
                fun activate() {
                    viewModelScope.launch {
                        // selected course which is already learning
                        if (activeCourse != null && course.courseUuid == activeCourse.courseUuid) {
                            courseEvents.value = activeCourse
                            return@launch
                        }
                        val start = System.currentTimeMillis()
                        // Courses already on the account get the SIMPLE selection; any other
                        // course gets FANCY.
                        val type =
                            if (preselected) CourseSelection.SelectionType.SIMPLE else
                            CourseSelection.SelectionType.FANCY
                        selection.value = CourseSelection(type, course = course)
                        val result = repository.activateCourse(course.courseUuid)
                        val end = System.currentTimeMillis()
                        if (type == CourseSelection.SelectionType.FANCY) {
                            // show the selection for at least 3 sec
                            val delta = end - start
                            // For example, if activation took 1200 ms, this waits another 1800 ms.
                            if (delta < 3000) delay(3000 - delta)
                        }
                        // A FANCY selection stays visible after a successful activation and is
                        // cleared only when the result is null; a SIMPLE one is always cleared.
                        if (result == null || type == CourseSelection.SelectionType.SIMPLE) {
                            selection.value = null
                        }
                        courseEvents.value = result
                    }
                }
            }
        }
    }

    class CourseSelection(
        val type: SelectionType,
        val course: CoursesTable?
    ) {
        enum class SelectionType { SIMPLE, FANCY }
    }

    init {
        viewModelScope.launch {
            val activeCourse = repository.activeCourse
            val accountCourses = repository.getAccountExistingCourses()
            val systemLocales = LocaleManager.getSystemLocales()
            val uiLanguageCode = DataProvider.holder.context.getString(StringIds.ui_language_code)
                .normalizeLanguage()
            // Reuses CourseData that is already posted, so its groups and active flags carry over.
            val data = this@AddCourseViewModel.data.value
                ?: CourseData(
                    activeCourse = activeCourse,
                    sourceLanguages = arrayListOf<CourseData.SourceLanguage>(),
                )
            // The label is read off the main thread and later compared with each source language
            // to mark the GeoIp option.
            data.label = withContext(Dispatchers.IO) {
                PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_COUNTRY_SPECIFIC_LANGUAGE_CODE")
            }
            // Every emission is merged into the same data object, so groups and courses are added
            // but never removed.
            repository.getNotHiddenPublicCourses().collectLatest {
                buildSourceLanguages(data, it, accountCourses,
                    activeCourse, systemLocales, uiLanguageCode)
            }
        }
    }

    /**
     * Any code that starts with en, us or gb shares one flag, e.g. "en-au" gives "us-gb".
     */
    private fun String.toFlagCode(): String {
        if (startsWith("en") || startsWith("us") || startsWith("gb"))
            return "us-gb"
        return this
    }

    /**
     * Codes that parse to language "en" collapse to "en", so English variants form one group;
     * every other code is returned unchanged.
     */
    private fun String.normalizeLanguage(): String {
        val locale = LocaleManager.parseLocale(this)
        return when (locale.language) {
            "en" -> locale.language
            else -> this
        }
    }

    private fun buildSourceLanguages(
        data: CourseData,
        courses: List<CoursesTable>,
        accountCourses: List<Course>,
        activeCourse: Course?,
        systemLocales: List<Locale>,
        uiLanguage: String?
    ) {
        courses.forEach {
            val languageFrom = it.languageFrom.normalizeLanguage()
            val sourceLanguage = data.sourceLanguages.find { sl -> sl.sourceLanguage == languageFrom
            } ?: data.SourceLanguage(
                sourceLanguage = languageFrom,
                flagCode = it.sourceIconId.toFlagCode(),
                targetLanguages = arrayListOf()
            ).also { newLanguage ->
                data.sourceLanguages.add(newLanguage)
                // State is set only when a group is first created, using the course that created
                // it. The checks run in order: the active course, then the UI language, then
                // position in the system locales, unless the language equals the label, which
                // gives GeoIp even when a system locale matches.
                newLanguage.state = if (it.courseUuid == activeCourse?.courseUuid)
                    LanguageOption.ActiveSourceLanguage
                else if (languageFrom == uiLanguage)
                    LanguageOption.UiLanguage
                else if (languageFrom != data.label) {
                    val i = systemLocales.indexOfFirst { sl -> sl.language ==
                            LocaleManager.parseLocale(languageFrom).language }
                    if (i >= 0) LanguageOption.IndexedOption(i) else LanguageOption.Normal
                } else
                    LanguageOption.GeoIp
            }
            // Skips courses already listed by courseUuid, so repeated flow emissions add no
            // duplicates.
            if (sourceLanguage.targetLanguages.any { tc -> tc.course.courseUuid == it.courseUuid })
                return@forEach
            sourceLanguage.targetLanguages.add(
                sourceLanguage.TargetCourse(it, preselected =
                    accountCourses.any { ac -> ac.courseUuid == it.courseUuid })
            )
        }
        // preselect the best-ranked source language when none is active yet
        if (!data.sourceLanguages.any { l -> l.isActive }) {
            // With no source languages nothing becomes active; on equal ranks minByOrNull keeps
            // the first group added.
            data.sourceLanguages.minByOrNull { it.state.rank }?.isActive = true
        }
        this.data.value = data
    }

}

/*
 * Builds the language choice list for registration by grouping visible public courses under their
 * source language and publishing the result through LiveData. On creation, one coroutine collects
 * the course flow and merges each emission into the current list, and another fetches upgrade info
 * and posts it once through a single-shot event. Each new source-language group gets a placement
 * when it is created, and the lowest rank becomes selected if nothing is selected yet.
 * selectLanguage then moves the selection and republishes the same list.
 */
package registration.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.CoursesTable
import app.event.SingleLiveEvent
import app.res.StringIds
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.VersionInfo
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.PublicConfigRepository
import io.selvotra.android.business.utils.LocaleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class ChooseLanguageViewModel : SpeechViewModel() {
    private val repository = CoursesRepository()

    val languages: MutableLiveData<LanguageList> = MutableLiveData<LanguageList>()

    val languageEvent: SingleLiveEvent<VersionInfo> = SingleLiveEvent()

    init {
        updateData()
        checkUpgrade()
    }

    private fun checkUpgrade() {
        viewModelScope.launch {
            val repository = PublicConfigRepository()
            val versionInfo = repository.getUpgradeInfo()

            versionInfo?.let {
                languageEvent.value = it
            }
        }
    }

    /**
     * English, US and GB prefixes share one combined flag, so "en-au" and "gb" both become
     * "us-gb"; other codes pass through unchanged.
     */
    private fun mapFlagCode(flagCode: String): String {
        return when {
            flagCode.startsWith("en") ||
                    flagCode.startsWith("us") ||
                    flagCode.startsWith("gb") -> "us-gb"

            else -> flagCode
        }
    }

    /**
     * Only English tags are cut to the bare language, so "en-US" and "en-GB" merge into one "en"
     * group; other tags are returned exactly as given.
     */
    private fun normalizeLanguage(language: String): String {
        val locale = LocaleManager.parseLocale(language)

        return when (locale.language) {
            "en" -> locale.language
            else -> language
        }
    }

    private suspend fun updateCourses(
        courses: List<CoursesTable>,
        preferredLanguage: String,
        systemLanguages: List<Locale>
    ) {
        // Reusing the published list makes each flow emission add to earlier groups and keep the
        // current selection instead of rebuilding it.
        val languages = languages.value ?: LanguageList(ArrayList())
        
        languages.countryLanguageCode = withContext(Dispatchers.IO) {
            PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_COUNTRY_SPECIFIC_LANGUAGE_CODE")
        }
        logger.log("update: ${languages.countryLanguageCode}")

        courses.forEach { course ->
            val languageFrom = normalizeLanguage(course.languageFrom)
            val sourceLanguage = languages.sourceLanguages.firstOrNull {
                it.sourceLanguage == languageFrom
            } ?: run {
                val language = languages.SourceLanguage(
                    sourceLanguage = languageFrom,
                    mapFlagCode(course.sourceIconId),
                    arrayListOf()
                )

                languages.sourceLanguages.add(language)

                // Placement is set only when a group is first created, and the first matching
                // branch wins. A language equal to the first system locale is Current even if it
                // is also the preferred one. With system locales [fr, de], a "de" group falls to
                // the last branch and becomes Indexed(1), rank 3.
                with(language) {
                    when {
                        // This compares whole tags, so a course "en" does not match a system
                        // locale tagged "en-US" here.
                        languageFrom == systemLanguages.firstOrNull()?.toLanguageTag() -> {
                            status = Placement.Current
                        }

                        languageFrom == preferredLanguage -> {
                            status = Placement.Default
                        }

                        languageFrom == languages.countryLanguageCode -> {
                            status = Placement.Country
                        }

                        else -> {
                            val index = systemLanguages.indexOfFirst {
                                it.language == LocaleManager.parseLocale(languageFrom).language
                            }

                            if (index >= 0) {
                                status = Placement.Indexed(index)
                            }
                        }
                    }
                }
                language
            }

            val found = sourceLanguage.targetLanguages.any {
                it.course.courseUuid == course.courseUuid
            }

            // Courses already listed under this group are skipped, so repeated emissions do not
            // duplicate entries.
            if (found) {
                return@forEach
            }

            sourceLanguage.targetLanguages.add(languages.CourseEntry(course))
        }

        // Ranks are Current 0, Default 1, Indexed(i) i+2, Country MAX-1 and Unranked MAX; on a tie
        // minByOrNull picks the earliest group in list order.
        if (languages.sourceLanguages.isNotEmpty() &&
            languages.sourceLanguages.find { it.isSelected } == null
        ) {
            languages.sourceLanguages.minByOrNull { it.status.rank }?.isSelected = true
        }

        // Reassigning the same mutated object still notifies observers.
        this.languages.value = languages
    }

    private fun updateData() {
        viewModelScope.launch {
            val defaultCode = DataProvider.holder.context.getString(StringIds.default_language_code)

            val preferredLanguage = normalizeLanguage(defaultCode)
            val systemLanguages = LocaleManager.getSystemLocales()

            val courses = repository.getNotHiddenPublicCourses()

            // collectLatest cancels an unfinished updateCourses when a newer course list arrives.
            courses.collectLatest {
                logger.log("items: ${it.size}")
                updateCourses(
                    it,
                    preferredLanguage,
                    systemLanguages!!
                )
            }
        }
    }

    fun selectLanguage(language: LanguageList.SourceLanguage) {
        // This throws if called before the first list has been published.
        val languages = languages.value!!

        languages.sourceLanguages.forEach {
            // SourceLanguage does not override equals, so only the passed instance itself becomes
            // selected.
            it.isSelected = it == language
        }

        this.languages.value = languages
    }

    // Lower rank wins when no source language is selected yet
    sealed class Placement(val rank: Int) {
        object Current: Placement(0)
        object Unranked: Placement(Int.MAX_VALUE)
        object Country: Placement(Int.MAX_VALUE - 1)
        /**
         * The offset of 2 places every indexed system locale after Current and Default.
         */
        class Indexed(index: Int) : Placement(index + 2)
        object Default : Placement(1)
    }

    /**
     * SourceLanguage and CourseEntry are inner classes, so they are built through a LanguageList
     * instance.
     */
    inner class LanguageList(val sourceLanguages: ArrayList<SourceLanguage>) {
        var countryLanguageCode: String? = null

        inner class SourceLanguage(
            val sourceLanguage: String,
            val flagCode: String,
            val targetLanguages: ArrayList<CourseEntry>
        ) {
            var isSelected = false
            var status: ChooseLanguageViewModel.Placement =
                ChooseLanguageViewModel.Placement.Unranked
        }

        inner class CourseEntry(val course: CoursesTable)
    }
}

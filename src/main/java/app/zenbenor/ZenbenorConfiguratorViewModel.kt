/*
 * Drives a three-step picker for a conjugation exercise: it loads the course's material, lets the
 * user choose verbs, then tenses, then pronouns, and launches the exercise. Startup sets the page
 * to LOADING, and loading either builds `data` and moves to SELECT_VERBS or returns early and
 * leaves the page on LOADING. Each selection change mutates a wrapper object and emits it through
 * a single-shot event, while `pageState` carries the page and the transition direction. `data` is
 * lateinit, so callers must check `hasData()` before touching it. `startExercise` turns the
 * current selections into a configuration, opens the exercise screen and records the chosen
 * settings in the background.
 */
package app.zenbenor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.request.VerbPracticeSettings
import app.data.Course
import app.event.SingleLiveEvent
import common.IntentFactory
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseContent
import io.selvotra.android.business.repository.ConjugationExerciseRepository
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.WordListRepository
import io.selvotra.android.business.utils.CourseUrlUtils
import io.selvotra.android.business.utils.LocaleManager
import io.selvotra.android.zenbenor.activity.ZenbenorConfiguratorActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZenbenorConfiguratorViewModel : SpeechViewModel() {

    private val course: Course? = AccountManager.getInstance().course

    private val contentPopupRepository = ContentPopupRepository()
    private val configurationRepository = ConjugationExerciseRepository()
    private val eventRepository = EventsRepository()
    private val verbRepository = WordListRepository()

    val pageState = MutableLiveData<PageState>()
    val stateEvents = SingleLiveEvent<ContentPopupRepository.PopupType>()
    val loadEvent = SingleLiveEvent<Unit>()
    val verbEvents = SingleLiveEvent<Verb?>()
    val tenseEvents = SingleLiveEvent<Tense?>()
    val pronounEvents = SingleLiveEvent<Pronoun?>()

    init {
        viewModelScope.launch {
            // LOADING is set before loading so the check below can tell whether loading moved the
            // page on.
            pageState.setValue(PageState(PageState.Page.LOADING, null))
            loadConfiguration()
            // The page is still LOADING only when the course or the material was missing, so
            // `loadEvent` fires only in that case and `data` stays uninitialized.
            if (pageState.value?.page == PageState.Page.LOADING) {
                loadEvent.setValue(Unit)
            }
        }
    }

    private suspend fun loadConfiguration() {
        val course = course ?: return

        // Returning here leaves `data` unset and the page on LOADING, and the init block reacts to
        // that.
        val material = configurationRepository.getMaterial(course) ?: return
        val verbs = material.verbs
            .map { Verb(it) }
            .sortedWith(VerbComparator())
        val pronouns = material.pronouns.map { Pronoun(it) }
        val tenses = material.tenses.map { Tense(it) }

        data = Data(course, material, verbs, pronouns, tenses)
        pageState.setValue(
            PageState(
                PageState.Page.SELECT_VERBS,
                PageState.Direction.FORWARD
            )
        )

        if (contentPopupRepository.isShowPopup(ContentPopupRepository.PopupType.ZENBENOR)) {
            // LiveData's `setValue` must run on the main thread, so the popup event is posted
            // there.
            withContext(Dispatchers.Main) {
                stateEvents.setValue(ContentPopupRepository.PopupType.ZENBENOR)
            }
            // The popup is reported as opened right after it is requested, which lets the
            // repository's `isShowPopup` answer differently later.
            contentPopupRepository.onPopupOpened(ContentPopupRepository.PopupType.ZENBENOR)
        }
    }

    /**
     * Lets callers avoid the exception thrown when the lateinit `data` is read before loading has
     * succeeded.
     */
    fun hasData() = ::data.isInitialized

    lateinit var data: Data

    /**
     * Only pronouns that are not yet selected are changed, so one event is emitted per pronoun
     * that actually changes.
     */
    fun selectAllPronouns() {
        data.pronouns
            .filterNot { it.isSelected }
            .forEach { setPronounSelected(it, true) }
    }

    fun setPronounSelected(pronoun: Pronoun, selected: Boolean) {
        pronoun.isSelected = selected
        pronounEvents.setValue(pronoun)
    }

    fun setTenseSelected(tense: Tense, selected: Boolean) {
        tense.isSelected = selected
        tenseEvents.setValue(tense)
    }

    fun setVerbSelected(verb: Verb, selected: Boolean) {
        verb.isSelected = selected
        verbEvents.setValue(verb)
    }

    /**
     * The order is verbs, then tenses, then pronouns. Pronouns is the last page, and LOADING has
     * no next page, so both do nothing.
     */
    fun goForward(page: PageState.Page) {
        when (page) {
            PageState.Page.SELECT_PRONOUNS -> {}
            PageState.Page.SELECT_TENSES -> pageState.setValue(
                PageState(PageState.Page.SELECT_PRONOUNS, PageState.Direction.FORWARD))
            PageState.Page.SELECT_VERBS -> pageState.setValue(
                PageState(PageState.Page.SELECT_TENSES, PageState.Direction.FORWARD))
            else -> {}
        }
    }

    /**
     * Returns false when there is no earlier page, as on SELECT_VERBS or LOADING, so the caller
     * has to handle the back action itself.
     */
    fun goBack(page: PageState.Page): Boolean {
        return when (page) {
            PageState.Page.SELECT_PRONOUNS -> {
                pageState.setValue(
                    PageState(PageState.Page.SELECT_TENSES, PageState.Direction.BACK))
                true
            }
            PageState.Page.SELECT_TENSES -> {
                pageState.setValue(
                    PageState(PageState.Page.SELECT_VERBS, PageState.Direction.BACK))
                true
            }
            PageState.Page.SELECT_VERBS -> false
            else -> false
        }
    }

    /**
     * Requires `data` to be initialized, and the `!!` throws if the course has no uuid.
     */
    fun startExercise(activity: ZenbenorConfiguratorActivity) {
        val verbUuids = ArrayList(data.selectedVerbs.map { it.verb.uuid })
        val tenseIds = ArrayList(data.selectedTenses.map { it.tense.id })
        val pronounIds = ArrayList(data.selectedPronouns.map { it.pronoun.id })

        val courseUuid = data.course.uuid

        val configuration = configurationRepository.createExerciseConfiguration(
            courseUuid!!, false, verbUuids, tenseIds, pronounIds
        )

        val intent = IntentFactory.createIntent(
            activity, "io.selvotra.android.zenbenor.activity.ZenbenorExerciseActivity"
        )
        intent.putExtra(
            "io.selvotra.android.base.ActivityHelper.EXTRA_CONJUGATION_CONFIGURATION",
            configuration
        )
        intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", true)
        activity.startActivity(intent)

        // Resets to the first page with BACK direction, so the configurator starts over at verb
        // selection.
        pageState.setValue(PageState(PageState.Page.SELECT_VERBS, PageState.Direction.BACK))

        // Runs on `DataProvider.scope` instead of `viewModelScope`, so clearing this view model
        // does not cancel the event logging.
        DataProvider.scope.launch {
            val keyboardEnabled = withContext(Dispatchers.IO) {
                PreferenceStore.getInstance()
                    .getBoolean("io.selvotra.android.data.PS.KEY_ZENBENOR_KEYBOARD_MODE_ENABLED", false)
            }
            val settings = VerbPracticeSettings(
                configuration.configurationUuid,
                courseUuid!!,
                keyboardEnabled,
                CourseUrlUtils.getV1Value(course, "conjugation_exercise_material")!!,
                tenseIds,
                pronounIds,
                verbUuids
            )
            eventRepository.addEvent(
                "urn:selvotra:schemas:events:conjugation_exercise:configured:1.0",
                courseUuid!!,
                settings
            )
        }
    }

    /**
     * `direction` is null for the initial LOADING state and for the in-place refresh after
     * toggling my verbs.
     */
    class PageState(val page: Page, val direction: Direction?) {
        enum class Page {
            LOADING,
            SELECT_VERBS,
            SELECT_PRONOUNS,
            SELECT_TENSES
        }

        enum class Direction {
            BACK,
            FORWARD
        }
    }

    /**
     * `compareValues` orders a null target before any non-null one.
     */
    class VerbComparator : Comparator<Verb> {
        override fun compare(o1: Verb, o2: Verb): Int {
            return compareValues(o1.verb.target, o2.verb.target)
        }
    }

    /**
     * An inner class, so it can use the view model's `viewModelScope`, `pageState` and
     * `verbRepository`.
     */
    inner class Data(
        val course: Course,
        val material: CourseContent,
        private val verbs: List<Verb>,
        val pronouns: List<Pronoun>,
        val tenses: List<Tense>
    ) {
        private var myVerbsLoaded = false
        var myVerbsEnabled = false
        /**
         * Compares only the language part of the parsed locale, in lowercase.
         */
        val isFrench = LocaleManager.parseLocale(course.targetLanguage).language.lowercase() == "fr"

        /**
         * With three verbs of which one is marked `mine`, `getVerbs(false)` returns one verb while
         * the filter is on and all three when it is off. `getVerbs(true)` always returns all
         * three.
         */
        fun getVerbs(includeAll : Boolean) : List<Verb> {
            return when {
                includeAll || !myVerbsEnabled -> verbs
                else -> verbs.filter { it.mine }
            }
        }

        val selectedVerbs: List<Verb>
            get() = verbs.filter { it.isSelected }

        fun hasSelectedVerbs(): Boolean {
            return verbs.any { it.isSelected }
        }

        fun hasUnselectedVerbs(): Boolean {
            return verbs.any { !it.isSelected }
        }

        val selectedTenses: List<Tense>
            get() = tenses.filter { it.isSelected }

        fun hasSelectedTenses(): Boolean {
            return tenses.any { it.isSelected }
        }

        val selectedPronouns: List<Pronoun>
            get() = pronouns.filter { it.isSelected }

        fun hasSelectedPronouns(): Boolean {
            return pronouns.any { it.isSelected }
        }

        /**
         * The tenses page may continue only after at least one tense is picked.
         */
        val canProceed: Boolean
            get() = hasSelectedTenses()

        /**
         * The pronouns page, the last one, is complete once any pronoun is picked.
         */
        val isComplete: Boolean
            get() = hasSelectedPronouns()

        val allPronounsSelected: Boolean
            get() = pronouns.all { it.isSelected }

        /**
         * The first call fetches the word list on IO and shows LOADING while it runs. Later calls
         * only flip `myVerbsEnabled`.
         */
        fun toggleMyVerbs() {
            viewModelScope.launch {
                if (!myVerbsLoaded) {
                    pageState.setValue(PageState(PageState.Page.LOADING, null))
                    withContext(Dispatchers.IO) {
                        // Marks the verbs that occur in the user's word list
                        val words = verbRepository.getWords(course, null, null)
                        // If the word list is empty, no verb is marked `mine`, so the filtered
                        // list is empty.
                        if (words.isNotEmpty()) {
                            // A verb counts as mine when any word's `lexicalUnitUuid` is a key of
                            // that verb's `lexicalUnits`.
                            verbs.forEach { verb -> verb.mine = words.any { verb.verb.lexicalUnits.keys.contains(it.lexicalUnitUuid) } }
                        }
                        // Set even when nothing matched, so the word list is fetched at most once
                        // per `Data`.
                        myVerbsLoaded = true
                    }
                }
                myVerbsEnabled = !myVerbsEnabled
                // Returns to the verb page with a null direction, so the list is redrawn without a
                // forward or back transition.
                pageState.setValue(PageState(PageState.Page.SELECT_VERBS, null))
            }
        }
    }

    /**
     * Wraps the course content with selection state that can change, and the same instances are
     * shared by the lists in `Data` and the emitted events.
     */
    class Verb(val verb: CourseContent.Verb) {
        var isSelected = false
        var mine = false
    }

    class Tense(val tense: CourseContent.Tense) {
        var isSelected = false
    }

    class Pronoun(val pronoun: CourseContent.Pronoun) {
        var isSelected = false
    }
}

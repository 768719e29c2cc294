/*
 * Drives a conjugation exercise screen: it expands the configured words into one exercise per verb
 * and allowed tense, loads each exercise's verb material only when it is about to be shown, and
 * publishes the current verb, tense, exercise, progress and loading state through LiveData.
 * Options inside an exercise record submitted or dragged answers and may play a pronunciation
 * clip. The last answered option of a finished exercise triggers onExerciseCompleted, which moves
 * on to the next exercise or emits a summary and also sends an attempt event. The keyboard-mode
 * flag is kept in PreferenceStore under one key, and that value is read both at startup and when
 * an event is sent.
 */
package io.selvotra.android.zenbenor.model

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.audio.AudioRepository
import billing.SubscriptionRepository
import app.data.Course
import app.event.SingleLiveEvent
import app.guessinput.GuessInputView
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import io.selvotra.android.business.model.CourseContent
import io.selvotra.android.business.model.VerbEntity
import io.selvotra.android.business.repository.ConjugationExerciseRepository
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Seconds
import api.request.DroppedPronounEntry
import api.request.EntryEvent
import api.request.TenseAttemptRecord
import app.speech.SpeechViewModel
import app.util.AudioPlayer
import kotlin.random.Random

/**
 * ViewModel for the zenbenor exercise screen.
 *
 * Exercises are loaded one at a time: the first one at startup, the next one when an exercise
 * is completed.
 */
class ZenbenorExerciseViewModel(private val configuration: ConjugationExerciseConfiguration) : SpeechViewModel() {

    /**
     * Reported when the initial load ends without an exercise being shown:
     * [NO_EXERCISES] if there are no exercises or none of them has options, [GENERAL] otherwise.
     */
    enum class LoadStatus {
        GENERAL,
        NO_EXERCISES
    }

    /**
     * Holds the zero-based index of the current exercise in the full exercise list, plus the list
     * size.
     */
    class Progress(val index: Int, val total: Int)

    /**
     * Creates the view model by reflection through a constructor that takes a single
     * ConjugationExerciseConfiguration, so it works only for classes that declare one.
     */
    class ZenbenorViewModelFactory(private val configuration: ConjugationExerciseConfiguration) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(ConjugationExerciseConfiguration::class.java).newInstance(
                configuration
            )
        }
    }

    private val conjugationRepository = CoursesRepository()
    private val exerciseRepository = ConjugationExerciseRepository()
    private val mediaRepository = AudioRepository()
    private val eventRepository = EventsRepository()
    private val progressTracker = SubscriptionRepository()

    /**
     * Set only once loadInitialExercises gets past its course and material lookups; until then it
     * stays uninitialised, which checkAllExercisesDone guards against.
     */
    lateinit var exercises: List<Exercise>
    val loading = MutableLiveData<Boolean>()
    val selectedVerb = MutableLiveData<Exercise.VerbView>()
    val selectedTense = MutableLiveData<Exercise.TenseView>()
    val currentExercise = MutableLiveData<Exercise>()
    val progress = MutableLiveData<Progress>()
    val status = SingleLiveEvent<LoadStatus>()
    val summary = SingleLiveEvent<ConjugationSummaryData>()
    /**
     * Shared by every exercise's TenseView and VerbView, so a hint toggled on one exercise stays
     * on for the next.
     */
    var hintVisible = false

    //region keyboardMode
    var keyboardMode = false
        set(value) {
            // Re-posting the exercise below triggers observers even though the object is
            // unchanged, so they can redraw for the new mode.
            field = value
            currentExercise.value?.also {
                // re-post the current exercise so that observers refresh
                currentExercise.value = it
            }

            // The write runs on the DataProvider scope, not viewModelScope, so it is not cancelled
            // when this view model is cleared.
            DataProvider.instance.launch(Dispatchers.IO) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_ZENBENOR_KEYBOARD_MODE_ENABLED", value)
            }
        }
    //endregion

    init {
        viewModelScope.launch {
            loading.value = true
            // Assigning through the setter also writes the value just read back to the preferences
            // and re-posts the current exercise if one exists.
            withContext(Dispatchers.IO) { PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_ZENBENOR_KEYBOARD_MODE_ENABLED", false) }.also {
                keyboardMode = it
            }
            loadInitialExercises()

            // updateCurrentExercise sets loading to false, so loading still being true here means
            // no exercise was ever shown.
            if (loading.value == true) {
                // If loading stopped early because the course or its material was missing,
                // exercises is uninitialised, checkAllExercisesDone returns false, and GENERAL is
                // reported.
                status.value = if (checkAllExercisesDone()) {
                    LoadStatus.NO_EXERCISES
                } else {
                    LoadStatus.GENERAL
                }
            }
        }
    }

    private suspend fun loadInitialExercises() {
        val course = conjugationRepository.findCourse(configuration.courseUuid) ?: return
        // Because of the short-circuit, the subscription is queried on the IO dispatcher only when
        // the configuration is not enabled, and exercises are marked limited only when that query
        // reports no active subscription.
        val subscriptionLimited = !configuration.isEnabled && withContext(Dispatchers.IO) { !progressTracker.isSubscriptionActive() }
        val courseContent = exerciseRepository.getMaterial(course) ?: return

        // Exercises follow the order of configuration.words, and within each word the order of
        // courseContent.tenses. A word whose verb uuid is not in the course adds none.
        exercises = configuration.words.flatMap { word ->
            val verb = courseContent.verbs.firstOrNull { it.uuid == word.verbUuid } ?: return@flatMap emptyList()
            val tenses = courseContent.tenses.filter { word.tenses.contains(it.id) }
            val pronouns = courseContent.pronouns.filter { word.pronouns.contains(it.id) }
            tenses.mapNotNull {
                // A verb with a null tense list accepts every selected tense; otherwise only
                // tenses it lists are kept. For example, selected {present, past} with verb.tenses
                // = [present] gives one exercise.
                if (verb.tenses != null && verb.tenses?.contains(it.id) != true) return@mapNotNull null
                Exercise(course, verb, it, pronouns, courseContent.voices, subscriptionLimited)
            }
        }
        logger.info("exercises: ${exercises.size}")

        if (exercises.isEmpty()) return

        loadNextExercise()?.also { exercise ->
            updateCurrentExercise(exercise)
        }
    }

    private suspend fun loadNextExercise(): Exercise? {
        // Walks the list in order, loading each unfinished exercise on first visit. One that loads
        // with no options is skipped, so the result is the first unfinished exercise that has
        // options, or null.
        return exercises.firstOrNull { exercise ->
            if (exercise.isComplete()) return@firstOrNull false
            if (!exercise.isLoaded()) exercise.load()

            exercise.hasOptions()
        }
    }

    private fun buildSummary(): ConjugationSummaryData {
        // Only completed exercises are included, grouped by tense id. Each group's hint voice is
        // taken from its first exercise and reused for every verb and pronoun in that group.
        return exercises.filter { it.isComplete() }.groupBy { it.tenseView.name }.map { (_, tenseGroup) ->
            val hintVoiceId = tenseGroup.first()

            ConjugationSummaryData.Tense(
                tenseGroup.first().tenseView.name,
                tenseGroup.first().tenseView.key,
                verbs = tenseGroup.map { exercise ->
                    ConjugationSummaryData.Verb(
                        exercise.verbView.displayName,
                        exercise.verbView.translation,
                        exercise.verbView.label,
                        hintVoiceId.hintText,
                        pronouns = exercise.options.map { option ->
                            ConjugationSummaryData.Pronoun(
                                option.pronounId,
                                option.parts.joinToString(" ") { it.text },
                                option.answers.count() == 1,
                                option.form.audioHash,
                                hintVoiceId.hintText
                            )
                        }
                    )
                }
            )
        }.let { ConjugationSummaryData(it) }
    }

    private fun updateCurrentExercise(e: Exercise) {
        // Verb and tense are re-posted only when they differ from the shown ones, so their
        // observers do not fire on every exercise change.
        if (e.verbView.displayName != selectedVerb.value?.displayName) {
            selectedVerb.value = e.verbView
        }

        if (e.tenseView.name != selectedTense.value?.name) {
            selectedTense.value = e.tenseView
        }

        currentExercise.value = e
        // For example, the third of five exercises gives Progress(2, 5).
        progress.value = Progress(exercises.indexOf(e), exercises.size)

        loading.value = false
    }

    private fun checkAllExercisesDone(): Boolean {
        return if (::exercises.isInitialized) {
            // Counts as done when no exercises exist, or when every exercise has been loaded and
            // turned out to have no options.
            exercises.isEmpty() || exercises.all { it.isLoaded() && !it.hasOptions() }
        } else {
            false
        }
    }

    //region studyRuntime
    fun onExerciseCompleted(e: Exercise, elapsed: Long) {
        logger.info("onExerciseCompleted() ${e.verbView.translation}")
        // Keeps the finished exercise on screen for at least one second in total. For example,
        // elapsed 300 gives a 700 ms delay, and elapsed 1500 gives no delay.
        val duration = if (elapsed > 1000) 0 else 1000 - elapsed
        viewModelScope.launch {
            // The next exercise loads while the delay runs. The spinner appears only if loading
            // outlasts the delay.
            val deferredExercise = async { loadNextExercise() }
            delay(duration)
            if (!deferredExercise.isCompleted) loading.value = true

            deferredExercise.await()?.also { exercise ->
                updateCurrentExercise(exercise)
            } ?: run {
                loading.value = false
                summary.value = buildSummary()
            }
        }
        DataProvider.instance.launch {
            // The mode is read again from preferences instead of the in-memory field, so the event
            // carries whatever value was last stored.
            val keyboardMode = withContext(Dispatchers.IO) { PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_ZENBENOR_KEYBOARD_MODE_ENABLED", false) }
            val now = DateTime.now()
            // secondsBetween(now, earlier) counts from now back to the earlier time, giving a
            // non-positive number: -30 for a time 30 seconds ago. It is null when the time was
            // never set.
            val firstAnswerSeconds = e.firstAnswerTime?.let { firstAnswerTime -> Seconds.secondsBetween(now, firstAnswerTime).seconds }
            val lastAnswerSeconds = e.lastAnswerTime?.let { lastAnswerTime -> Seconds.secondsBetween(now, lastAnswerTime).seconds }
            val attemptRecord = TenseAttemptRecord(
                configuration.courseUuid,
                configuration.configurationUuid,
                keyboardMode,
                e.verbView.displayName,
                firstAnswerSeconds,
                lastAnswerSeconds,
                e.verbView.id,
                e.tenseView.name,
                e.score,
                e.getAnswerRecords()
            )
            eventRepository.addEvent("urn:selvotra:schemas:events:conjugation_exercise:verb_answer:1.0", configuration.courseUuid, attemptRecord)
        }
    }
    //endregion

    //region exercise
    enum class BlankType(val type: String) {
        /**
         * Each constant's string must match a content part's type exactly. Any other type makes
         * OptionPart construction throw NoSuchElementException.
         */
        GAP("gap"), TEXT("text")
    }

    /**
     * A single recorded answer for an option.
     *
     * [pronounId] is the pronoun of the option that was answered. For a drop mismatch,
     * [correctAnswer] holds the pronoun id of the dragged option.
     */
    class Answer(
        val correct: Boolean,
        val pronounId: String,
        val type: AnswerType,
        val result: String,
        val answerTs: DateTime,
        val correctAnswer: String?
    ) {
        /**
         * The string s is the type name written into each answer record.
         */
        enum class AnswerType(val s: String) {
            SUBMIT("submit"), DROP_MATCH("drop_match"), DROP_MISMATCH("drop_mismatch")
        }
    }

    /**
     * Starts with no options. load() fills options and materialVerb, and Option construction
     * depends on materialVerb having been set first.
     */
    inner class Exercise(val course: Course, private val verb: CourseContent.Verb, tense: CourseContent.Tense, private val pronouns: List<CourseContent.Pronoun>, private val hints: List<CourseContent.Voice>?, private val subscriptionLimited: Boolean) {
        val verbView = VerbView(verb)
        val tenseView = TenseView(tense)

        var firstAnswerTime: DateTime? = null
        var lastAnswerTime: DateTime? = null

        lateinit var materialVerb: VerbEntity

        val options = ArrayList<Option>()

        /**
         * Fraction of options answered right with exactly one answer. For example, 3 of 4 options
         * gives 0.75. With no options the division is 0/0 and gives NaN.
         */
        val score: Float
            get() = options.count { it.answers.count() == 1 && it.answers.first().correct } / options.size.toFloat()

        /**
         * Currently selected option in dragging
         */
        private var chosenOption: Option? = null

        private fun onOptionAnswered(option: Option) {
            // When a clip is available, completion is checked only after playback finishes, so
            // elapsed includes the clip length.
            viewModelScope.launch {
                val start = System.currentTimeMillis()

                // A null Deferred (sound off) or a null Uri both fall through to the immediate
                // completion check below.
                option.image?.await()?.let {
                    AudioPlayer.getInstance().play(it, true, object : AudioPlayer.PlaybackListener() {
                        override fun onFinished() {
                            if (isComplete()) onExerciseCompleted(this@Exercise, System.currentTimeMillis() - start)
                        }
                    })
                    return@launch
                }

                // no audio available
                if (isComplete()) onExerciseCompleted(this@Exercise, System.currentTimeMillis() - start)
            }
        }

        fun chooseOption(): Option? {
            if (chosenOption == null) {
                val uncompleted = options.filter { !it.isLastCorrect() }
                if (uncompleted.isNotEmpty()) {
                    // Picks among options whose last answer is not correct, first keeping only
                    // those with the fewest drag attempts, then choosing one at random. For
                    // example, attempts a=0, b=1, c=0 gives a or c.
                    chosenOption = uncompleted
                        .groupBy { it.attempts }
                        .toSortedMap { g1, g2 -> g1.compareTo(g2) }
                        .let { it.getValue(it.firstKey()) }
                        .random(Random(System.currentTimeMillis()))
                }
            }
            return chosenOption
        }

        fun getAnswerRecords(): List<EntryEvent> {
            val now = DateTime.now()
            return options.flatMap { option ->
                option.answers.map { answer ->
                    val secondsSinceAnswer = Seconds.secondsBetween(now, answer.answerTs).seconds
                    if (answer.type == Answer.AnswerType.DROP_MISMATCH) {
                        // Only drop mismatches use the subtype, which also carries the dragged
                        // option's pronoun id.
                        DroppedPronounEntry(answer.type.s, answer.pronounId, answer.result, secondsSinceAnswer, answer.correctAnswer)
                    } else {
                        EntryEvent(answer.type.s, answer.pronounId, answer.result, secondsSinceAnswer)
                    }
                }
            }
        }

        fun isComplete(): Boolean {
            // Needs at least one answer overall, so an exercise with no options is never complete,
            // and every option's most recent answer must be correct.
            return options.any { it.answers.isNotEmpty() } && options.all { it.isLastCorrect() }
        }

        fun hasOptions(): Boolean {
            return options.isNotEmpty()
        }

        fun isKeyboardMode(): Boolean {
            return keyboardMode
        }

        /**
         * Returns true once the material verb entity has been set by [Exercise.load].
         */
        fun isLoaded(): Boolean {
            return ::materialVerb.isInitialized
        }

        fun isSubscriptionLimited(): Boolean {
            return subscriptionLimited
        }

        val hintText: String?
            get() = hints?.firstOrNull { it.speed == CourseContent.Voice.Speed.MEDIUM }?.uuid

        suspend fun load() {
            // If getVerb returns null, nothing is set and isLoaded stays false, so
            // loadNextExercise calls load again on its next pass.
            exerciseRepository.getVerb(verb)?.also { m ->
                materialVerb = m
                pronouns.forEach {
                    try {
                        options.add(Option(it))
                    } catch (e: NoSuchElementException) {
                        logger.info("not available: ${verb.uuid} pronoun: ${it.id} tense: ${tenseView.name} ${verb.path}")
                    }
                }
            }
        }

        inner class Option(private val pronoun: CourseContent.Pronoun) {
            /**
             * Looks up the form by tense id and then by pronoun id. A missing one makes first
             * throw.
             */
            val form = (materialVerb.tenses.first { it.id == tenseView.name }.items.first { it.pronounId == pronoun.id })
            private val answer = form.form
            val parts = form.content.map { contentPart -> OptionPart(contentPart) }
            /**
             * Created only if sound is on when the option is built. The clip fetch starts at once
             * in viewModelScope and does not need to be awaited.
             */
            var image: Deferred<Uri?>? = null
                private set
            val answers = ArrayList<Answer>()
            var attempts = 0
                private set

            init {
                if (AudioPlayer.getInstance().isSoundOn()) {
                    image = viewModelScope.async {
                        val hint = hintText ?: return@async null
                        val audioHash = form.audioHash ?: return@async null
                        mediaRepository.getConjugationAudio(hint, audioHash)
                    }
                }
            }

            val pronounId: String
                get() = pronoun.id

            fun isLastCorrect(): Boolean {
                return answers.lastOrNull()?.correct == true
            }

            /**
             * A dragged option matches this option if it has the same pronoun or the same answer form.
             */
            fun matches(guess: Option): Boolean {
                // Different pronouns that share the same form text also count as a match.
                return guess.pronounId == pronounId || guess.answer == answer
            }

            /**
             * Records a drop of the currently chosen option onto this slot.
             *
             * The chosen option's attempts are counted and it is cleared in either case. On a match
             * the parts of this slot get the answer as a correct guess and the option is answered.
             */
            fun recordDrop() {
                val chosen = chosenOption ?: return
                val isMatch = this.matches(chosen)
                // The attempt counts against the dragged option, while the answer is recorded on
                // this slot. chooseOption's fewest-attempts rule depends on that count.
                chosen.attempts++
                val type = if (isMatch) Answer.AnswerType.DROP_MATCH else Answer.AnswerType.DROP_MISMATCH
                answers.add(
                    Answer(
                        isMatch,
                        pronounId,
                        type,
                        chosen.answer,
                        DateTime.now(),
                        correctAnswer = if (isMatch) null else chosen.pronounId
                    )
                )
                if (isMatch) {
                    // Fills every part of this slot with its correct form as an accepted guess.
                    parts.forEach { p -> p.feedback.guesses.add(GuessInputView.Guess(answer, true, null, null)) }
                    onOptionAnswered(this)
                }
                chosenOption = null
            }

            fun recordSubmit(correct: Boolean, guess: String) {
                answers.add(
                    Answer(
                        correct,
                        pronounId,
                        Answer.AnswerType.SUBMIT,
                        guess,
                        DateTime.now(),
                        null
                    )
                )
                // Submits do not change attempts. The chosen option is cleared only when it is
                // this option.
                if (correct) {
                    onOptionAnswered(this)
                    if (chosenOption == this) {
                        chosenOption = null
                    }
                }
            }

            inner class OptionPart(content: VerbEntity.TenseGroup.TenseItem.ContentPart) {
                val type = BlankType.values().first { it.type == content.type }
                val text: String = content.text
                val feedback = GuessInputView.InputState()

                override fun toString(): String {
                    return "$text ${super.toString()}"
                }
            }

            override fun toString(): String {
                return "$pronounId: ${parts.joinToString(" ") { it.text }}"
            }
        }

        inner class TenseView(val tense: CourseContent.Tense) {
            val name: String
                get() = tense.id

            val description: String
                get() = tense.nameSource

            val key: String
                get() = tense.groupId

            val title: String
                get() = tense.triggerSource

            val subtitle: String
                get() = tense.triggerTarget

            /**
             * Reads the view-model-wide flag, so every tense view reports the same value.
             */
            val isHintVisible: Boolean
                get() = hintVisible

            fun markFirstAnswer() {
                // Sets lastAnswerTime only on the first call, and does not change firstAnswerTime.
                if (lastAnswerTime == null) lastAnswerTime = DateTime.now()
            }

            fun toggleHintVisible() {
                hintVisible = !hintVisible
                // Re-posts the tense, and the verb too if one is set, so observers redraw with the
                // new hint state.
                selectedTense.value = this
                selectedVerb.value?.also { selectedVerb.value = it }

                // firstAnswerTime is stamped only the first time the hint is shown.
                if (hintVisible && firstAnswerTime == null) firstAnswerTime = DateTime.now()
            }
        }

        inner class VerbView(private val verb: CourseContent.Verb) {
            val label: String?
                get() = verb.source

            val translation: String
                get() = verb.target

            val id: String
                get() = verb.path

            val name: String
                get() = verb.target

            /**
             * This uuid is what updateCurrentExercise compares to decide whether the verb changed.
             */
            val displayName: String
                get() = verb.uuid

            val isHintVisible: Boolean
                get() = hintVisible
        }
    }
    //endregion
}

/*
 * Runs a gap-filling exercise over text chunks: it builds a view state for each chunk, checks
 * typed answers and handles button presses. createViewState picks the button from how far the
 * chunk has got, the navigation options and the gap's typed text. ExerciseState.navigate calls
 * back into applyState, which either sends a navigation signal or checks the current gap through
 * onAnswer. onAnswer normalizes both strings, records the result, hints, suggestion and diacritic
 * matches on the Gap, then passes it to updateGap. Course diacritics load asynchronously in init.
 */
package texts.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.data.Course
import app.event.SingleLiveEvent
import app.exercise3.TextExerciseBodyParser
import app.highlight.Highlighter
import app.highlight.Highlights
import app.util.DiacriticHelper
import app.util.TextNormalizer
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.ChunkItem
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextVerbsExerciseViewModel(
    courseUuid: String,
    textUuid: String,
    textExerciseUuid: String
) : TextExerciseBaseViewModel(courseUuid, textUuid, textExerciseUuid) {

    /**
     * Stays null until the init coroutine finishes, and also when the course lookup returns null
     * or its diacritics are null; emitDiacritics needs it set.
     */
    private var course: ExerciseState.CourseInfo? = null

    val diacriticsEvents = SingleLiveEvent<DiacriticsEvent>()
    val gapAnswerEvents = SingleLiveEvent<GapAnswer?>()
    val activeChunkEvents = SingleLiveEvent<Chunk>()

    /**
     * Runs on viewModelScope, so course arrives after construction and view states built earlier
     * carry a null course.
     */
    init {
        viewModelScope.launch {
            loadingState.value = true
            textRepository.findCourse(courseUuid)?.let {
                ExerciseState.CourseInfo(it).also {
                    if(it.diacritics != null) {
                        course = it
                    }
                }
            }
        }
    }

    override fun createChunk(textChunk: ChunkItem): Chunk {
        return Chunk(textChunk)
    }

    override fun createViewState(
        chunk: Chunk,
        baseGap: TextExerciseBaseViewModel.Gap?,
        isFinal: Boolean,
        navigationOptions: NavigationOptions
    ): ChunkViewState {
        // createGap only builds this class's Gap, which this cast relies on.
        val gap = baseGap as Gap?
        val answerAction: ExerciseState.ButtonAction? = when {
            chunk.isFinished() && chunk.textChunk.progress == 1f -> ExerciseState.ButtonAction.FINISH
            chunk.isFinished() -> {
                when {
                    navigationOptions.hasNext -> ExerciseState.ButtonAction.CONTINUE
                    else -> null
                }
            }
            gap != null -> if(gap.answer.isEmpty()) ExerciseState.ButtonAction.SEE_ANSWER else ExerciseState.ButtonAction.ENTER
            else -> ExerciseState.ButtonAction.ENTER
        }

        // True when the previous state was not an ExerciseState or its button differs, e.g. ENTER
        // turning into SEE_ANSWER after the field is cleared.
        val stateChanged = chunkViewState.value !is ExerciseState || (chunkViewState.value as ExerciseState).answerAction != answerAction

        return ExerciseState(
            chunk,
            gap,
            isFinal,
            navigationOptions,
            answerAction,
            stateChanged,
            course,
            this
        )
    }

    private fun onAnswer(chunk: Chunk, gap: Gap, answer: String) {
        logger.debug("onAnswer() ${gap.gapData.text}, $answer")
        viewModelScope.launch {
            // The strict-diacritics preference is read on the IO dispatcher and defaults to false.
            val useDiacritics = withContext(Dispatchers.IO) {
                ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
            }
            var normalizeAnswer = TextNormalizer.normalize(answer, chunk.textChunk.course.languageTo, useDiacritics)
            var normalizeExpected = TextNormalizer.normalize(gap.gapData.text, chunk.textChunk.course.languageTo, useDiacritics)
            val isCorrect = TextUtils.equals(normalizeAnswer, normalizeExpected)

            // Selection is set only while the gap has no hints.
            if(!gap.hasHints()) {
                gap.setSelected(isCorrect)
            }

            // similarity is tested against 0.5f below; lcs is the longest common substring length
            // of the normalized strings.
            val editDistance = CardsRepository.similarity(normalizeExpected, normalizeAnswer)
            val lcs = AppUtils.longestCommonSubstringLength(normalizeAnswer, normalizeExpected)
            // Offer a highlighted correction when a wrong answer is close to the expected text
            var suggestion: Highlights<String>? = null
            // Either test is enough. For example, "walkd" against "walked" shares "walk" (length 4
            // ≥ 3), so it gets a suggestion. An empty normalized answer never gets one. The
            // highlight uses the raw strings split into characters, not the normalized ones.
            if(!isCorrect && !TextUtils.isEmpty(normalizeAnswer) && (editDistance >= 0.5f || lcs >= 3)) {
                suggestion = Highlighter.highlight(AppUtils.splitToChars(answer), AppUtils.splitToChars(gap.gapData.text))
            }

            var matches: List<DiacriticHelper.DiacriticMatch>? = null
            // Matches are found only for correct answers, comparing the raw answer with the
            // expected text, since normalization may have ignored accents.
            if(isCorrect) {
                matches = DiacriticHelper.findDiacritics(answer, gap.gapData.text)
            }

            // Every field is set before updateGap so the published state reflects this attempt.
            // hints keeps every submitted answer, duplicates included.
            gap.correct = isCorrect
            gap.setAnswered(isCorrect)
            gap.hints.add(answer)
            gap.suggestion = suggestion
            gap.matches = matches

            updateGap(chunk, gap)
        }
    }

    override fun createGap(chunk: Chunk, sentenceItem: TextExerciseBodyParser.Gap): TextExerciseBaseViewModel.Gap {
        return Gap(chunk, sentenceItem)
    }

    /**
     * FINISH and CONTINUE send a navigation signal and then checkChunkFinished. Any other action,
     * null included, submits the gap's stored typed text, so SEE_ANSWER submits an empty answer
     * that is checked like any other.
     */
    private fun applyState(state: ExerciseState) {
        val activeChunk = state.chunk

        when(state.answerAction) {
            ExerciseState.ButtonAction.FINISH -> {
                logger.debug("finish")
                navigationSignal.value = NavigationAction.FINISH

                checkChunkFinished(activeChunk)
            }
            ExerciseState.ButtonAction.CONTINUE -> {
                logger.debug("continue")
                navigationSignal.value = NavigationAction.GO_TO_LAST_PAGE
                checkChunkFinished(activeChunk)
            }
            else -> {
                val gap = state.gap
                if(gap != null) {
                    onAnswer(activeChunk, gap, gap.answer)
                }
            }
        }
    }

    /**
     * Only posts the event; the gap itself is not changed here.
     */
    fun postGapAnswer(activeChunk: Chunk, activeGap: Gap, diacritic: String) {
        gapAnswerEvents.value = GapAnswer(activeChunk, activeGap, diacritic)
    }

    class GapAnswer(
        val chunk: Chunk,
        val gap: Gap,
        val diacritic: String
    )

    /**
     * text is not used; only the gap focus changes.
     */
    fun onChunkSelected(chunk: Chunk, gap: Gap?, text: String) {
        onGapFocused(chunk, gap)
    }

    fun submitAnswer(chunk: Chunk, gap: Gap, text: String) {
        onAnswer(chunk, gap, text)
    }

    /**
     * Stores the text on every change and republishes only when the shown state has the same chunk
     * number and gap word. That lets the button switch between SEE_ANSWER and ENTER as the user
     * types.
     */
    fun onGapTextChanged(chunk: Chunk, gap: Gap, text: String) {
        logger.debug("onGapTextChanged ${gap.gapData.text} $text")
        gap.answer = text

        chunkViewState.value?.let {
            if(it.chunk.textChunk.chunkNo == chunk.textChunk.chunkNo && it.gap?.gapData?.word == gap.gapData.word) {
                publishChunkState(chunk, gap)
            }
        }
    }

    class DiacriticsEvent (
        val chunk: Chunk,
        val gap: Gap,
        val list: Array<String>)

    inner class Gap(chunk: Chunk, gap: TextExerciseBodyParser.Gap): TextExerciseBaseViewModel.Gap(chunk, gap) {
        /**
         * Renames the generated JVM setter so it does not clash with the setAnswered(Boolean)
         * method that onAnswer calls.
         */
        @set:JvmName("setAnsweredShown") var answered: Boolean = false
        var suggestion: Highlights<String>? = null
        var matches: List<DiacriticHelper.DiacriticMatch>? = null
        var correct: Boolean = false
        var answer = ""

        override fun onActivated() {

        }
    }

    /**
     * Finds a three-String constructor by reflection; a modelClass without one makes
     * getConstructor throw NoSuchMethodException.
     */
    class ViewModelFactory(private val courseUuid: String, private val textUuid: String, private val textExerciseUuid: String): ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(String::class.java, String::class.java, String::class.java).newInstance(courseUuid, textUuid, textExerciseUuid)
        }
    }

    class ExerciseState(
        activeChunk: Chunk,
        override val gap: Gap?,
        isFinal: Boolean,
        navigationOptions: NavigationOptions,
        val answerAction: ButtonAction?,
        val stateChanged: Boolean,
        val course: CourseInfo?,
        private val model: TextVerbsExerciseViewModel
    ): ChunkViewState(activeChunk, gap, isFinal, navigationOptions, model) {

        fun navigate() {
            viewModel.applyState(this)
        }

        /**
         * Narrows the base viewModel to this class so navigate and emitDiacritics can reach its
         * members.
         */
        override val viewModel: TextVerbsExerciseViewModel
            get() = model

        /**
         * Both non-null assertions throw when no gap is active or course info is still null.
         */
        fun emitDiacritics() {
            viewModel.diacriticsEvents.value = DiacriticsEvent(this.chunk, this.gap!!, course!!.diacritics)
        }

        enum class ButtonAction {
            SEE_ANSWER,
            ENTER,
            CONTINUE,
            FINISH
        }

        /**
         * Both values are computed once at construction through the DiacriticHelper instance.
         */
        class CourseInfo(course: Course) {
            val index = DiacriticHelper.getInstance().getDiacriticsResource(course)
            val diacritics = DiacriticHelper.getInstance().getCharacters(course.languageTo)
        }
    }
}

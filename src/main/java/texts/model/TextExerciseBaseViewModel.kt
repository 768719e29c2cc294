/*
 * Runs a text exercise in which the learner fills gaps, chunk by chunk. On construction it loads
 * the course, the text and the chosen exercise through the repositories. It wraps the first
 * returned chunk as a Chunk and publishes its state through LiveData fields and single events. All
 * loaded chunks share one list, and refreshState rebuilds the visible list, navigation, progress
 * and current view state from it. Each time the view reports a visible chunk through
 * onVisibleChunk, that chunk becomes current and a job loads its missing neighbours. Subclasses
 * supply the concrete Chunk, Gap and ChunkViewState through three factory methods.
 */
package texts.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.request.TextRequest
import app.data.Course
import app.event.SingleLiveEvent
import app.exercise3.TextExerciseBodyParser
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.ChunkItem
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.TextExercisesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The three UUIDs select the course, the text and the exercise loaded in init; only courseUuid is
 * public.
 */
abstract class TextExerciseBaseViewModel(
    val courseUuid: String,
    private val textUuid: String,
    private val textExerciseUuid: String
) : SpeechViewModel() {

    val exerciseRepository = TextExercisesRepository()
    val textRepository = CoursesRepository()

    /**
     * Holds the single neighbour-loading job; launchChunkCheck cancels it before starting another.
     */
    private var chunkCheckJob: Job? = null
    /**
     * Chunks are appended unsorted; refreshState sorts them by chunk number before anything is
     * derived from their order, and lookups by number take the first match.
     */
    private val chunks = ArrayList<Chunk>()
    /**
     * Stays null until onVisibleChunk finds a matching chunk; navigation and state republishing
     * are skipped while it is null.
     */
    private var currentChunk: Chunk? = null

    enum class NavigationAction {
        MOVE_FORWARD,
        MOVE_BACK,
        FINISH,
        GO_TO_LAST_PAGE
    }

    /**
     * percent is a float progress times 100, truncated, and total is always 100 here; for example
     * 0.456 gives 45.
     */
    class Progress(
        val percent: Int,
        val total: Int
    )

    class NavigationOptions(
        val hasPrevious: Boolean,
        val hasNext: Boolean
    )

    class ChunkNavigation(
        val chunk: Chunk,
        val options: NavigationOptions
    )

    /**
     * Every ChunkListState built here has a null focusIndex.
     */
    class ChunkListState(
        val focusIndex: Int?,
        val chunks: List<Chunk>
    )

    /**
     * emitChunkSelection uses a null sentence with start and end 0 to mean the whole chunk.
     */
    class SentenceSelection(
        val chunk: Chunk,
        val sentence: TextExerciseBodyParser.Sentence?,
        val start: Int,
        val end: Int
    )

    val loadingState = MutableLiveData<Boolean>()
    val text = MutableLiveData<CourseText>()
    val chunkList = MutableLiveData<ChunkListState>()
    val progress = MutableLiveData<Progress>()
    val chunkViewState = MutableLiveData<ChunkViewState>()
    val selectedSentence = MutableLiveData<CourseText.TextExercise>()
    val navigationState = MutableLiveData<ChunkNavigation?>()
    val gapFocusSignal = SingleLiveEvent<Gap>()

    val finishedSignal = SingleLiveEvent<Unit>()
    val navigationSignal = SingleLiveEvent<NavigationAction>()
    val chunkSelectionSignal = SingleLiveEvent<SentenceSelection?>()
    val sentenceSelectionSignal = SingleLiveEvent<SentenceSelection>()

    init {
        /**
         * viewModelScope runs on the main thread, which setValue requires.
         */
        viewModelScope.launch {
            loadingState.setValue(true)

            // If findCourse, loadText, the exercise lookup or the first chunk load yields null,
            // the chain stops early and loadingState stays true.
            textRepository.findCourse(courseUuid)?.let { course ->
                exerciseRepository.loadText(course, textUuid)?.let { loadedText ->
                    text.setValue(loadedText)

                    loadedText.exercises.find { it.uuid == textExerciseUuid }?.let { exercise ->
                        selectedSentence.setValue(exercise)

                        exerciseRepository.loadTextExerciseChunk(course, loadedText, exercise, null, true)
                            ?.let { chunkItem ->
                                chunks.add(createChunk(chunkItem))

                                // Loading is marked complete only after the first chunk has been
                                // added.
                                loadingState.setValue(false)
                                refreshState()
                            }
                    }

                    // Runs whenever the text loaded, even if the exercise UUID matched nothing.
                    exerciseRepository.onTextOpened(loadedText)
                }
            }

            // Loading never completed
            if (loadingState.value == true) {
                finishedSignal.clearValue()
            }
        }
    }

    private fun containsChunkNumber(number: Int): Boolean {
        return chunks.any { it.textChunk.chunkNo == number }
    }

    /**
     * Activating a gap makes it resolved, so this can finish the chunk and trigger the refresh
     * inside updateGap.
     */
    private fun selectGap(chunk: Chunk, gap: Gap) {
        gap.setActive(true)
        updateGap(chunk, gap)
    }

    private fun emitChunkSelection(chunk: Chunk) {
        chunkSelectionSignal.setValue(SentenceSelection(chunk, null, 0, 0))
    }

    private fun refreshState() {
        // Sorting first keeps the visible list and the index-based navigation in chunk-number
        // order.
        if (chunks.size > 1) {
            chunks.sortWith(ChunkOrderComparator())
        }

        // All finished chunks plus the first unfinished one
        val visibleChunks = mutableListOf<Chunk>()
        var hasUnfinished = false
        // For chunks 1 done, 2 open and 3 open the visible list is [1, 2]; a done chunk after the
        // first open one is still shown.
        for (chunk in chunks) {
            if (chunk.isFinished()) {
                visibleChunks.add(chunk)
            } else if (!hasUnfinished) {
                hasUnfinished = true
                visibleChunks.add(chunk)
            }
        }

        chunkList.setValue(ChunkListState(null, visibleChunks))
        updateNavigation()
        updateProgress()

        // When the current chunk is unfinished, the previous view state's chunk and gap are
        // republished, and these may belong to a different chunk.
        currentChunk?.let { chunk ->
            if (chunk.isFinished()) {
                publishChunkState(chunk, null)
            } else {
                chunkViewState.value?.let { state ->
                    publishChunkState(state.chunk, state.gap)
                }
            }
        }
    }

    private fun updateNavigation() {
        currentChunk?.let { chunk ->
            navigationState.setValue(ChunkNavigation(chunk, navigationOptionsFor(chunk)))
        } ?: navigationState.setValue(null)
    }

    private fun updateProgress() {
        // After sorting this is the highest-numbered done chunk; without one, the exercise's own
        // progress is used, and if that is unset too, progress keeps its old value.
        val finishedChunk = chunks.findLast { it.isFinalChunk() }
        if (finishedChunk != null) {
            progress.setValue(Progress((finishedChunk.textChunk.progress * 100f).toInt(), 100))
        } else {
            selectedSentence.value?.let { sentence ->
                progress.setValue(Progress((sentence.progress * 100f).toInt(), 100))
            }
        }
    }

    private fun launchChunkCheck() {
        chunkCheckJob?.cancel()

        currentChunk?.textChunk?.let { chunkItem ->
            chunkCheckJob = viewModelScope.launch {
                // Loads only one step back per call; for example, with chunk 3 current and chunk 2
                // missing, chunk 2 is fetched.
                if (chunkItem.chunkNo > 1 && !containsChunkNumber(chunkItem.chunkNo - 1)) {
                    exerciseRepository.loadTextExerciseChunk(
                        chunkItem.course,
                        chunkItem.text,
                        chunkItem.exercise,
                        chunkItem.chunkNo - 1,
                        true
                    )?.let { chunks.add(createChunk(it)) }
                }

                // A progress of 1 or more, or NaN, ends the check without loading the next chunk.
                if (!(chunkItem.progress < 1f)) {
                    refreshState()
                    return@launch
                }

                if (containsChunkNumber(chunkItem.chunkNo + 1)) {
                    refreshState()
                    return@launch
                }

                // A null result leaves the list unchanged, but the state is still refreshed.
                exerciseRepository.loadTextExerciseChunk(
                    chunkItem.course,
                    chunkItem.text,
                    chunkItem.exercise,
                    chunkItem.chunkNo + 1,
                    true
                )?.let { chunks.add(createChunk(it)) }
                
                refreshState()
            }
        }
    }

    private fun buildItems(chunk: Chunk): List<TextRequest.Gap> {
        // One request item per gap, in the order the parser found them.
        return chunk.gaps.map {
            TextRequest.Gap(it.gapData.word, it.gapData.hint, it.gapData.text, it.isActive(), it.hints)
        }
    }

    private fun navigationOptionsFor(chunk: Chunk): NavigationOptions {
        // An index of -1, for a chunk not in the list, gives hasPrevious false.
        val index = chunks.indexOfFirst {
            it.textChunk.chunkNo == chunk.textChunk.chunkNo
        }
        val hasPrevious = index > 0
        // Moving forward requires the chunk to be finished; for the last chunk in the list,
        // hasNext is always false.
        val hasNext = index < chunks.size - 1 && chunk.isFinished()

        return NavigationOptions(hasPrevious, hasNext)
    }

    fun hasUnfinishedGap(): Boolean {
        // True when some chunk that the repository has not marked done has at least one resolved
        // gap.
        return chunks.any { it.hasFilledGap() && !it.isFinalChunk() }
    }

    fun onNavigateBack(menu: ChunkNavigation) {
        navigationSignal.setValue(NavigationAction.MOVE_BACK)
    }

    fun onNavigateForward(menu: ChunkNavigation) {
        // The event is sent before the asynchronous submission check starts.
        navigationSignal.setValue(NavigationAction.MOVE_FORWARD)
        checkChunkFinished(menu.chunk)
    }

    fun checkChunkFinished(chunk: Chunk) {
        viewModelScope.launch {
            // Submits only chunks whose gaps are all resolved and which are not already done, so a
            // done chunk is not sent again here.
            if (!chunk.isFinalChunk() && chunk.isFinished()) {
                exerciseRepository.onTextExerciseChunkAnswered(chunk.textChunk, buildItems(chunk))
                refreshState()
            }
        }
    }

    fun updateGap(chunk: Chunk, gap: Gap) {
        // The focus event is always sent; state, progress and navigation are updated only once the
        // chunk is finished.
        gapFocusSignal.setValue(gap)

        if (chunk.isFinished()) {
            publishChunkState(chunk, gap)
            updateProgress()
            updateNavigation()
            refreshState()
        }
    }

    fun onGapFocused(chunk: Chunk, gap: Gap?) {
        logger.addExtra("onGapFocused ${gap?.gapData?.text}")
        publishChunkState(chunk, gap)
        // Sending null clears any sentence or chunk selection while a gap has focus.
        chunkSelectionSignal.setValue(null)
    }

    fun emitSentenceSelection(
        chunk: Chunk,
        sentence: TextExerciseBodyParser.Sentence,
        start: Int,
        end: Int
    ) {
        chunkSelectionSignal.setValue(SentenceSelection(chunk, sentence, start, end))
    }

    fun onVisibleChunk(chunkNo: Int) {
        // Only moving to a higher chunk number submits the previous chunk; scrolling back does
        // not.
        currentChunk?.let {
            if (it.textChunk.chunkNo < chunkNo) {
                checkChunkFinished(it)
            }
        }

        // Returning here avoids cancelling and relaunching the neighbour job for the same chunk.
        if (currentChunk?.textChunk?.chunkNo == chunkNo) {
            return
        }

        logger.addExtra("onVisibleChunk $chunkNo")

        // An unknown number sets currentChunk to null, which clears navigation and makes
        // launchChunkCheck do nothing.
        currentChunk = findChunkByNumber(chunkNo)
        updateNavigation()
        launchChunkCheck()
    }

    fun publishChunkState(chunk: Chunk, gap: Gap?) {
        val isFinalChunk = chunk.isFinished()
        val navigation = navigationOptionsFor(chunk)
        chunkViewState.setValue(createViewState(chunk, gap, !isFinalChunk, navigation))
    }

    fun findChunkByNumber(chunkNo: Int): Chunk? {
        return chunks.find { it.textChunk.chunkNo == chunkNo }
    }

    /**
     * createChunk and createGap are called while the list is being built; createGap receives the
     * chunk while its init block is still running.
     */
    abstract fun createChunk(textChunk: ChunkItem): Chunk
    abstract fun createGap(chunk: Chunk, gapData: TextExerciseBodyParser.Gap): Gap
    abstract fun createViewState(
        chunk: Chunk,
        gap: Gap?,
        isFinal: Boolean,
        navigation: NavigationOptions
    ): ChunkViewState

    private class ChunkOrderComparator : Comparator<Chunk> {
        override fun compare(o1: Chunk, o2: Chunk): Int {
            return compareValues(o1.textChunk.chunkNo, o2.textChunk.chunkNo)
        }
    }

    /**
     * An inner class so that construction can call the outer createGap.
     */
    open inner class Chunk(val textChunk: ChunkItem) {
        val analysis = TextExerciseBodyParser.parse(textChunk.body)
        val gaps = ArrayList<Gap>()

        /**
         * Only gaps inside Sentence parts are collected, in document order.
         */
        init {
            for (part in analysis.parts) {
                if (part is TextExerciseBodyParser.Sentence) {
                    for (item in part.items) {
                        if (item is TextExerciseBodyParser.Gap) {
                            gaps.add(createGap(this, item))
                        }
                    }
                }
            }
        }

        fun findGap(id: Int): Gap {
            // Matches on gapData.word and throws NoSuchElementException when no gap has that id.
            return gaps.first { it.gapData.word == id }
        }

        /**
         * A chunk the repository marks done counts as finished, and so does a chunk with no gaps.
         */
        fun isFinished(): Boolean {
            if (isFinalChunk()) {
                return true
            }

            for (gap in gaps) {
                if (!gap.isResolved()) {
                    return false
                }
            }
            return true
        }

        fun hasFilledGap(): Boolean {
            return gaps.any { it.isResolved() }
        }

        fun isFinalChunk(): Boolean {
            return textChunk.isDone
        }
    }

    sealed class Gap(
        private val chunk: Chunk,
        val gapData: TextExerciseBodyParser.Gap
    ) {
        private var selected = false
        private var answered = false
        private var active = false
        
        val hints = ArrayList<String>()
        /**
         * Holds the owning chunk's number, not a position within the chunk.
         */
        val index = chunk.textChunk.chunkNo

        fun getCourse(): Course {
            return chunk.textChunk.course
        }

        open fun setSelected(selected: Boolean) {
            this.selected = selected
        }

        fun isActive(): Boolean {
            return active
        }

        fun hasHints(): Boolean {
            return hints.isNotEmpty()
        }

        fun setAnswered(answered: Boolean) {
            this.answered = answered
        }

        fun isResolved(): Boolean {
            // An active gap counts as resolved even before it is answered.
            return answered || active || chunk.textChunk.isDone
        }

        fun setActive(active: Boolean) {
            this.active = active
            // onActivated runs only when activating, never when deactivating.
            if (active) {
                onActivated()
            }
        }

        abstract fun onActivated()
    }

    /**
     * Keeps a view model reference so the UI can send actions back; being nested, it can call the
     * view model's private members.
     */
    sealed class ChunkViewState(
        open val chunk: Chunk,
        open val gap: Gap?,
        private val isFinal: Boolean,
        val navigation: NavigationOptions,
        open val viewModel: TextExerciseBaseViewModel
    ) {
        fun isFinalState(): Boolean = isFinal

        fun performAction(action: NavigationAction) {
            viewModel.navigationSignal.setValue(action)
        }

        fun emitChunk() {
            viewModel.emitChunkSelection(chunk)
        }

        fun focusGap() {
            // Does nothing when the state has no gap.
            gap?.let { viewModel.selectGap(chunk, it) }
        }
    }
}

/*
 * Runs a text exercise in which the learner picks a word from a shuffled list of options and
 * places it into the currently selected gap. The base class builds chunks, gaps and view states
 * through the create hooks overridden here. Each AnyWordChunk holds one Answer per gap.
 * Answer.answer grades the selected gap, records a hint, and one second later refreshes the gap
 * and moves the selection on. createViewState wraps everything in a Footer whose action is FINISH,
 * CONTINUE or none, and Footer.submit routes back to handleFooter for navigation.
 */
package texts.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.exercise3.TextExerciseBodyParser
import io.selvotra.android.business.model.ChunkItem
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnyWordExerciseViewModel(
  courseUuid: String,
  textUuid: String,
  textExerciseUuid: String
) : TextExerciseBaseViewModel(courseUuid, textUuid, textExerciseUuid) {

  override fun createChunk(textChunk: ChunkItem): Chunk {
    return AnyWordChunk(textChunk)
  }

  override fun createViewState(
    chunk: Chunk,
    gap: Gap?,
    isFinal: Boolean,
    navigationOptions: NavigationOptions
  ): ChunkViewState {
    // FINISH needs a finished chunk with progress exactly 1f. For example, a finished chunk at
    // 0.8f gives CONTINUE when a next page exists and no action when it does not.
    val switchToFinish = chunk.isFinished() && chunk.textChunk.progress == 1f
    val canContinue = chunk.isFinished() && !switchToFinish && navigationOptions.hasNext
    val action = if (switchToFinish) {
      Footer.FooterAction.FINISH
    } else if (canContinue) {
      Footer.FooterAction.CONTINUE
    } else {
      null
    }
    // changed is true when the previous state was not a Footer or carried a different action, so
    // repeating the same action is flagged unchanged.
    val changed = chunkViewState.value !is Footer || (chunkViewState.value as Footer).kind != action

    return Footer(
      chunk as AnyWordChunk,
      gap as AnyWordGap?,
      isFinal,
      navigationOptions,
      action,
      changed,
      this
    )
  }

  override fun createGap(chunk: Chunk, sentenceItem: TextExerciseBodyParser.Gap): Gap {
    return AnyWordGap(chunk as AnyWordChunk, sentenceItem)
  }

  fun handleFooter(footer: Footer) {
    val chunk = footer.chunk
    // Only footers carrying an action are expected here; the !! throws for a null kind.
    when (footer.kind!!) {
      Footer.FooterAction.CONTINUE -> {
        logger.log("continue")
        navigationSignal.setValue(NavigationAction.GO_TO_LAST_PAGE)
        checkChunkFinished(chunk)
      }
      Footer.FooterAction.FINISH -> {
        logger.log("finish")
        navigationSignal.setValue(NavigationAction.FINISH)
        checkChunkFinished(chunk)
      }
    }
  }

  // A word option that can be placed into the currently selected gap.
  inner class Answer(val gap: AnyWordGap) {
    var answered: Boolean = gap.isResolved()

    /**
     * Returns false when no gap in the chunk is selected, null when the selected gap is already
     * resolved, and otherwise whether this option fits the selected gap.
     */
    fun answer(): Boolean? {
      val selected = gap.anyWordChunk.gaps.filterIsInstance<AnyWordGap>().firstOrNull { it.isSelected }
        ?: return false
      if (selected.isResolved()) {
        return null
      }
      // Correct when placed into its own gap or into a gap expecting the same word
      val good = selected == gap || selected.gapData.text == gap.gapData.text
      // isCorrect is written only while the selected gap has no hints. Each attempt adds this
      // option's hint below, so a right pick after a wrong one leaves isCorrect false.
      if (!selected.hasHints()) {
        selected.isCorrect = good
      }
      selected.setAnswered(good)
      selected.hints.add(gap.gapData.hint)
      answered = good

      gapFocusSignal.value = selected

      // The gap is refreshed one second after the answer. Only a correct answer then selects the
      // first unresolved gap of the chunk.
      viewModelScope.launch {
        delay(1000)
        updateGap(selected.anyWordChunk, selected)
        if (good) {
          val next = selected.anyWordChunk.gaps.firstOrNull { !it.isResolved() } as AnyWordGap?
          next?.setSelected(true)
        }
      }

      return good
    }
  }

  inner class AnyWordChunk(textChunk: ChunkItem) : Chunk(textChunk) {
    /**
     * Built once per chunk, in a random order, so the options' order differs between
     * chunk instances.
     */
    val answers = gaps.map { Answer(it as AnyWordGap) }
      .shuffled(Random)
  }

  inner class AnyWordGap(chunk: AnyWordChunk, gap: TextExerciseBodyParser.Gap) : Gap(chunk, gap) {
    private var selected: Boolean = false

    val anyWordChunk: AnyWordChunk = chunk

    val isSelected get() = selected

    var isCorrect = false

    /**
     * On activation, the option belonging to this gap is marked answered, and selection jumps to
     * the first unresolved gap.
     */
    override fun onActivated() {
      val answer = anyWordChunk.answers.firstOrNull { it.gap == this }

      answer?.answered = true

      val next = anyWordChunk.gaps.firstOrNull { !it.isResolved() } as AnyWordGap?
      next?.setSelected(true)
    }

    /**
     * gapFocusSignal fires only on an actual change, while selecting always calls onGapFocused.
     */
    override fun setSelected(value: Boolean) {
      if (value != selected) {
        selected = value
        gapFocusSignal.value = this
      }
      if (value) {
        onGapFocused(anyWordChunk, this)
        // Only one gap in the chunk can be selected at a time
        anyWordChunk.gaps.forEach {
          it as AnyWordGap
          // Deselection compares words, not identity. The nested setSelected(false) calls never
          // enter the selecting branch, so the recursion stops there.
          if (it.gapData.word != gapData.word) {
            it.setSelected(false)
          }
        }
      }
    }
  }

  class Footer(
    activeChunk: AnyWordChunk,
    gap: AnyWordGap?,
    isFinal: Boolean,
    navigationOptions: NavigationOptions,
    val kind: FooterAction?,
    val changed: Boolean,
    model: AnyWordExerciseViewModel
  ) : ChunkViewState(activeChunk, gap, isFinal, navigationOptions, model) {
    fun submit() {
      viewModel.handleFooter(this)
    }

    /**
     * These overrides narrow the base chunk, gap and view model to the any-word types, and they
     * are assigned in init.
     */
    override val chunk: AnyWordChunk

    override val gap: AnyWordGap?

    override val viewModel: AnyWordExerciseViewModel

    init {
      this.chunk = activeChunk
      this.gap = gap
      this.viewModel = model
    }

    enum class FooterAction {
      CONTINUE, FINISH
    }
  }

  class ViewModelFactory(
    private val courseUuid: String,
    private val textUuid: String,
    private val textExerciseUuid: String
  ) : ViewModelProvider.Factory {

    /**
     * Reflectively calls the requested class's constructor taking three Strings. If a class has no
     * such constructor, getConstructor throws NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      val cst = modelClass.getConstructor(
        String::class.java,
        String::class.java,
        String::class.java
       )
      return cst.newInstance(courseUuid, textUuid, textExerciseUuid)
    }
  }
}

/*
 * Shows one chunk of a verb-gap exercise: the text with inline gap inputs, a tooltip for hints,
 * and underline or selection feedback on sentences. The view model is scoped to the activity, so
 * all chunk fragments share it, and each handler filters events by chunkNo. Rendering is posted
 * until after onCreateView. It builds the text through the base class, which calls appendGap to
 * register each gap with inputsContainer at its text offset. Input from the inputs container comes
 * back through the Listener callbacks and goes on to the view model, while model events update gap
 * hints, focus and feedback.
 */
package app.texts

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding4.FragmentTextVerbsExerciseBinding
import app.exercise3.TextExerciseBodyParser
import app.guessinput.TooltipMovementMethod
import io.selvotra.android.texts.view.TextVerbsExerciseInputsContainer
import texts.model.TextExerciseBaseViewModel
import texts.model.TextVerbsExerciseViewModel

class TextVerbsExerciseFragment : TextExerciseGapsBaseFragment(), TextVerbsExerciseInputsContainer.Listener {

    override fun createModel(): TextExerciseBaseViewModel = viewModel

    /**
     * Scoped to the activity through requireActivity, so every fragment of this exercise reads and
     * writes the same instance; it is first accessed from createModel in the base onCreate.
     */
    private val viewModel: TextVerbsExerciseViewModel by viewModels({ requireActivity() })

    private lateinit var binding: FragmentTextVerbsExerciseBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTextVerbsExerciseBinding.inflate(inflater, container, false)

        // Deferred until after the view is returned and attached; skipped when onCreate found no
        // chunk and finished the activity.
        binding.root.post { if (hasChunk()) renderChunk() }

        viewModel.gapAnswerEvents.observeById(chunkNo, viewLifecycleOwner) { onVerbGapUpdated(it!!) }
        viewModel.activeChunkEvents.observeById(chunkNo, viewLifecycleOwner, ::onChunkUpdated)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume after 300 ms, so focus goes to the next open gap once the view has
        // settled; if no gap is left, the chunk is reported as selected.
        binding.inputsContainer.postDelayed({ focusFirstGap() }, 300)
    }

    private fun renderSentence(parsedBody: TextExerciseBodyParser.ParserBody) {
        binding.apply {
            // Binding must happen before buildSpannedText, because building calls appendGap, which
            // adds gap views to inputsContainer.
            inputsContainer.bind(text, chunk, this@TextVerbsExerciseFragment)

            // The text view does not save its text in instance state; it is rebuilt from the chunk
            // each time it renders.
            text.isSaveEnabled = false
            text.movementMethod = TooltipMovementMethod()
            text.text = buildSpannedText(parsedBody)
        }
    }

    override fun appendGap(sentence: SpannableStringBuilder, id: Int, start: Int) {
        val gap = chunk.findGap(id) as TextVerbsExerciseViewModel.Gap
        // The gap's placeholder text is appended carrying the span of its input view; start, the
        // absolute offset in the full text, tells inputsContainer where the gap sits.
        val gapView = binding.inputsContainer.addGap(gap, start)
        val span = SpannableStringBuilder(gap.gapData.text)
        span.setSpan(gapView.span, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sentence.append(span)
    }

    private fun renderChunk() {
        renderSentence(chunk.analysis)
    }

    override fun onEditingCompleted() {
        binding.tooltip.hide()
    }

    override fun onGapTextChanged(chunk: TextExerciseBaseViewModel.Chunk, gap: TextVerbsExerciseViewModel.Gap, text: String) {
        viewModel.onGapTextChanged(chunk, gap, text)
    }

    override fun onGapAnswered(chunk: TextExerciseBaseViewModel.Chunk, gap: TextVerbsExerciseViewModel.Gap, text: String) {
        viewModel.submitAnswer(chunk, gap, text)
    }

    override fun onGapSkipped(chunk: TextExerciseBaseViewModel.Chunk, gap: TextVerbsExerciseViewModel.Gap, text: String) {
        // Skipping a gap reports the chunk as selected with the gap and its current text;
        // focusFirstGap makes the same call with a null gap and empty text.
        viewModel.onChunkSelected(chunk, gap, text)
    }

    override fun onHintRequested(anchor: View, hint: String) {
        // When the tooltip is dismissed, all gap inputs are reset through onTooltipDismissed.
        binding.tooltip.showWithText(hint, anchor, binding.tooltipAnchor) { onTooltipDismissed() }
    }

    private fun onVerbGapUpdated(answer: TextVerbsExerciseViewModel.GapAnswer) {
        // events for this chunk only
        if (answer.chunk.textChunk.chunkNo == chunkNo) {
            // Updates only the hint of the answered gap, using the diacritic that came with the
            // answer.
            binding.inputsContainer.setHintForGap(answer.gap, answer.diacritic)
        }
    }

    private fun onChunkUpdated(chunk: TextExerciseBaseViewModel.Chunk) {
        // events for this chunk only
        if (chunk.textChunk.chunkNo == chunkNo) {
            // An event for this chunk moves focus on to its next gap.
            binding.inputsContainer.focusNextGap()
        }
    }

    override fun showFeedback(sentenceSelection: TextExerciseBaseViewModel.SentenceSelection?) {
        // Underlines the range only when the selection carries a sentence; a null selection, or
        // one without a sentence, clears the underline.
        if (sentenceSelection != null && sentenceSelection.sentence != null) {
            binding.text.showUnderline(sentenceSelection.start, sentenceSelection.end)
        } else {
            binding.text.clearUnderline()
        }
    }

    override fun fillGap(gap: TextExerciseBaseViewModel.Gap) {
        binding.inputsContainer.updateGap(gap as TextVerbsExerciseViewModel.Gap)
    }

    override fun setGapHighlighted(highlighted: Boolean, start: Int, end: Int) {
        if (highlighted) {
            // start and end come from GapClickSpan, as offsets into the full text built by
            // buildSpannedText.
            binding.text.showSelection(start, end)
        } else {
            binding.text.clearSelection()
        }
    }

    private fun focusFirstGap() {
        val success = binding.inputsContainer.focusNextGap()
        if (!success && hasChunk()) {
            // no more gaps to focus
            viewModel.onChunkSelected(chunk, null, "")
        }
    }

    private fun onTooltipDismissed() {
        binding.inputsContainer.resetGaps()
    }
}

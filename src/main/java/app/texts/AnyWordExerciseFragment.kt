/*
 * Runs a sentence exercise whose gaps are input views laid over a scrollable sentence text.
 * onCreateView inflates the layout. Only when a chunk exists does it also post the first sentence
 * bind, observe the view model's chunk state and listen for scrolling. Both of those paths end in
 * updateScrollButton, which shows an up or down arrow toward the focused input when it is out of
 * view. Gap appending, filling, highlighting and feedback underlines are overrides of the base
 * fragment that act on the inputs container and the sentence text.
 */
package app.texts

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding4.SentenceExerciseBinding
import app.exercise3.TextExerciseBodyParser
import app.guessinput.TooltipMovementMethod
import app.util.UiUtils
import texts.model.AnyWordExerciseViewModel
import texts.model.TextExerciseBaseViewModel

class AnyWordExerciseFragment : TextExerciseGapsBaseFragment() {
    private val viewModel: AnyWordExerciseViewModel by viewModels({ requireActivity() })

    private lateinit var binding: SentenceExerciseBinding
    private var buttonVisible = false

    // Shows an arrow button pointing at the focused input while it is scrolled out of view
    private fun updateScrollButton(scrollY: Int) {
        val input = binding.inputsContainer.getFocusedInputView() ?: return
        val inputTop = input.top
        val inputBottom = input.bottom
        val visibleBottom = scrollY + binding.scrollView.height
        // The input's edges are compared with the visible range from scrollY to scrollY plus the
        // viewport height. For example, with scrollY 200 and height 600, visibleBottom is 800, so
        // an input ending at 820 is not fully shown.
        val inputIsFullyShown = inputBottom <= visibleBottom

        // The above-view case is checked first, and it takes rotation 90; an input below the
        // viewport takes 270. Each call replaces the click listener, so it always scrolls by the
        // offsets of the latest update.
        if (inputTop < scrollY) {
            binding.image.rotation = 90f
            setButtonVisible(true)
            binding.image.setOnClickListener { scrollToFocusTop(inputTop, scrollY, it) }
        } else if (!inputIsFullyShown) {
            binding.image.rotation = 270f
            setButtonVisible(true)
            binding.image.setOnClickListener { scrollToFocusBottom(inputBottom, visibleBottom, it) }
        } else {
            setButtonVisible(false)
        }
    }

    private fun scrollToFocusTop(inputTop: Int, scrollY: Int, @Suppress("UNUSED_PARAMETER") v: View) {
        // The delta is negative, scrolling up until the input top sits 8dp below the viewport top.
        // For example, inputTop 100 and scrollY 300 give -200 minus the margin in px.
        val newScrollTop = inputTop - scrollY - UiUtils.dpToPx(activity, 8f)
        binding.scrollView.smoothScrollBy(0, newScrollTop)
    }

    private fun scrollToFocusBottom(inputBottom: Int, visibleBottom: Int, @Suppress("UNUSED_PARAMETER") v: View) {
        // The delta is positive and scrolls down just far enough to show the input bottom plus an
        // 8dp margin. For example, bottom 820 against visibleBottom 800 scrolls 20px plus the
        // margin.
        val newScrollTop = inputBottom + UiUtils.dpToPx(activity, 8f) - visibleBottom
        binding.scrollView.smoothScrollBy(0, newScrollTop)
    }

    private fun bindSentence(body: TextExerciseBodyParser.ParserBody) {
        binding.inputsContainer.bind(binding.sentenceText, chunk)
        // With saving disabled, the text view's own saved state is not restored over it, so the
        // spanned text comes only from the chunk.
        binding.sentenceText.isSaveEnabled = false
        binding.sentenceText.movementMethod = TooltipMovementMethod()
        binding.sentenceText.text = buildSpannedText(body)
    }

    private fun showInitialSentence() {
        bindSentence(chunk.analysis)
    }

    private fun onLoadedState(@Suppress("UNUSED_PARAMETER") viewState: TextExerciseBaseViewModel.ChunkViewState) {
        // Posted so the focused input's position is read after the scroll view has processed
        // pending layout.
        binding.scrollView.post { updateScrollPosition() }
    }

    private fun updateScrollPosition() {
        updateScrollButton(binding.scrollView.scrollY)
    }

    private fun onScrollChanged(
        @Suppress("UNUSED_PARAMETER") v: View,
        @Suppress("UNUSED_PARAMETER") scrollX: Int,
        scrollY: Int,
        @Suppress("UNUSED_PARAMETER") oldScrollX: Int,
        @Suppress("UNUSED_PARAMETER") oldScrollY: Int,
    ) {
        updateScrollButton(scrollY)
    }

    private fun refreshInputs() {
        binding.inputsContainer.fillNextGap()
    }

    private fun setButtonVisible(visible: Boolean) {
        // A call with the state already in effect returns early, so a running fade is not
        // restarted.
        if (buttonVisible == visible) return
        buttonVisible = visible

        if (visible) {
            binding.image.visibility = View.VISIBLE
            // The fade-in starts from fully transparent and lasts 150ms.
            binding.image.alpha = 0.0f
            binding.image.animate()
                .alpha(1.0f)
                .setDuration(150L)
                .setListener(object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.image.alpha = 1.0f
                    }
                })
                .start()
        } else {
            binding.image.animate()
                .alpha(0.0f)
                .setDuration(150L)
                .setListener(object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        // After fading out, alpha is put back to 1 and the view is set to GONE, so
                        // visibility alone hides it until the next fade-in.
                        binding.image.alpha = 1.0f
                        binding.image.visibility = View.GONE
                    }
                })
                .start()
        }
    }

    override fun showFeedback(selection: TextExerciseBaseViewModel.SentenceSelection?) {
        if (selection?.sentence != null) {
            // An underline is drawn only when the selection has a sentence; a null selection, or
            // one without a sentence, clears it.
            binding.sentenceText.showUnderline(selection.start, selection.end)
        } else {
            binding.sentenceText.clearUnderline()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SentenceExerciseBinding.inflate(inflater, container, false)

        // Without a chunk, the bare layout is returned with no sentence, observer or scroll
        // listener attached.
        if (!hasChunk()) return binding.root

        // The first bind is posted rather than run during inflation.
        binding.root.post { showInitialSentence() }

        viewModel.chunkViewState.observe(viewLifecycleOwner) { viewState ->
            onLoadedState(viewState)
        }

        binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding.inputsContainer.post { refreshInputs() }
    }

    override fun appendGap(sentence: SpannableStringBuilder, index: Int, position: Int) {
        val gap = chunk.findGap(index)
        // The gap is cast to AnyWordGap, so any other Gap subtype fails here with
        // ClassCastException.
        val gi = binding.inputsContainer.addInput(gap as AnyWordExerciseViewModel.AnyWordGap, position)
        val word = SpannableStringBuilder(gap.gapData.text)
        // The exclusive-exclusive span covers exactly the gap word, so text inserted at either
        // edge does not extend it.
        word.setSpan(gi.span, 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sentence.append(word)
    }

    override fun createModel(): TextExerciseBaseViewModel = viewModel

    override fun fillGap(gap: TextExerciseBaseViewModel.Gap) {
        // This uses the same AnyWordGap cast as appendGap; the container updates the input that
        // matches this gap.
        binding.inputsContainer.updateInput(gap as AnyWordExerciseViewModel.AnyWordGap)
    }

    override fun setGapHighlighted(highlighted: Boolean, start: Int, end: Int) {
        if (highlighted) {
            binding.sentenceText.showSelection(start, end)
        } else {
            binding.sentenceText.clearSelection()
        }
    }
}

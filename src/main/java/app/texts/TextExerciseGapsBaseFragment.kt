/*
 * Base for fragments that each show one numbered chunk of a text exercise with gaps. In onCreate
 * it gets the view model from createModel and looks up its chunk. In onViewCreated it starts
 * listening for gap and sentence-selection events. The subclass does all view work in the abstract
 * hooks, which the base calls when events for its own chunk arrive or while the text is being
 * built. buildSpannedText calls appendGap for each gap in reading order and attaches a
 * GapClickSpan to each translated sentence; clicks and presses on that span go back through the
 * model and setGapHighlighted. createModel must already work during onCreate, before any view
 * exists.
 */
package app.texts

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import app.exercise3.TextExerciseBodyParser
import app.guessinput.LinkSpan
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.base.view.SelvotraTypefaceSpan
import texts.model.TextExerciseBaseViewModel

sealed class TextExerciseGapsBaseFragment : BaseFragment() {

    abstract fun createModel(): TextExerciseBaseViewModel

    private lateinit var model: TextExerciseBaseViewModel

    /**
     * Number of the chunk this fragment shows, read from the arguments in onCreate; it is 0 until
     * then, and every event handler below filters by it.
     */
    var chunkNo: Int = 0
        private set
    /**
     * Set in onCreate only when the model knows chunkNo; otherwise it stays uninitialized and the
     * activity is finished, so code that can run after a failed lookup checks hasChunk before
     * reading it.
     */
    lateinit var chunk: TextExerciseBaseViewModel.Chunk

    fun hasChunk() = ::chunk.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model = createModel()
        // requireArguments throws if the fragment was created without arguments; a bundle without
        // the CHUNK_NO key reads as 0.
        chunkNo = requireArguments().getInt(Extras.CHUNK_NO)
        val chunk = model.findChunkByNumber(chunkNo)
        if (chunk != null) {
            this.chunk = chunk
        } else {
            activity.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are keyed by chunkNo and tied to the view lifecycle; the handlers still
        // compare numbers themselves before they forward to the subclass.
        model.gapFocusSignal.observeById(chunkNo, viewLifecycleOwner, ::onGapUpdated)
        model.sentenceSelectionSignal.observeById(chunkNo, viewLifecycleOwner, ::onFeedbackUpdated)
    }

    private fun onGapUpdated(gap: TextExerciseBaseViewModel.Gap) {
        // events for this chunk only
        if (gap.index == chunkNo) {
            fillGap(gap)
        }
    }

    /**
     * Click and press handling for a whole translated sentence; start and end are the sentence's
     * offsets in the full built text, not within the sentence alone.
     */
    inner class GapClickSpan(
        private val part: TextExerciseBodyParser.Part,
        private val start: Int,
        private val end: Int,
        normalColor: Int,
        highlightedColor: Int
    ) : LinkSpan(Color.TRANSPARENT, normalColor, Color.TRANSPARENT, highlightedColor, false) {

        override fun onClick(view: View) {
            // The cast holds because buildSpannedText creates this span only for Sentence parts.
            model.emitSentenceSelection(chunk, part as TextExerciseBodyParser.Sentence, start, end)
        }

        override fun onPressedChanged(pressed: Boolean) {
            // Passes the press state through, so the subclass highlights the sentence range while
            // it is pressed and clears it on release.
            setGapHighlighted(pressed, start, end)
        }
    }

    private fun onFeedbackUpdated(sentenceSelection: TextExerciseBaseViewModel.SentenceSelection?) {
        // events for this chunk only
        if (sentenceSelection == null || sentenceSelection.chunk.textChunk.chunkNo == chunkNo) {
            showFeedback(sentenceSelection)
        }
    }

    abstract fun showFeedback(sentenceSelection: TextExerciseBaseViewModel.SentenceSelection?)

    abstract fun fillGap(gap: TextExerciseBaseViewModel.Gap)

    abstract fun setGapHighlighted(highlighted: Boolean, start: Int, end: Int)

    /**
     * Must append the gap's text and its spans to sentence; start is the absolute offset the gap
     * will have in the final built text.
     */
    abstract fun appendGap(sentence: SpannableStringBuilder, id: Int, start: Int)

    /**
     * Walks the parts in order: text parts go straight in, while each sentence is built in its own
     * builder so gaps and the click span can be placed before it is appended.
     */
    fun buildSpannedText(parsedBody: TextExerciseBodyParser.ParserBody): SpannableStringBuilder {
        val spanned = SpannableStringBuilder()

        for (part in parsedBody.parts) {
            if (part is TextExerciseBodyParser.TextPart) {
                spanned.append(part.text)
            } else if (part is TextExerciseBodyParser.Sentence) {
                val sentence = SpannableStringBuilder()
                for (item: TextExerciseBodyParser.Item in part.items) {
                    if (item is TextExerciseBodyParser.TextRun) {
                        val span = SpannableStringBuilder(item.text)
                        if (item.emphasized) {
                            span.setSpan(
                                SelvotraTypefaceSpan(Typefaces.FontWeight.BOLD),
                                0,
                                span.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        sentence.append(span)
                    } else if (item is TextExerciseBodyParser.Gap) {
                        // Offset example: with 10 characters already in spanned and 4 in the
                        // current sentence, the gap starts at 14 in the final text, because the
                        // sentence is appended only after this loop.
                        appendGap(sentence, item.word, spanned.length + sentence.length)
                    }
                }
                // Taken before the sentence is appended, so start and end are its range in the
                // final text.
                val start = spanned.length
                val end = start + sentence.length
                // Only sentences with a translation become clickable; the span is set on the
                // sentence builder, so it uses the local range from 0 to the sentence length.
                if (!part.translation.isNullOrEmpty()) {
                    val normalColor = UiUtils.resolveThemeColor(context, Ids.idLowerS2)
                    val highlightedColor = UiUtils.resolveThemeColor(context, Ids.idLowerS2)
                    sentence.setSpan(
                        GapClickSpan(part, start, end, normalColor, highlightedColor),
                        0,
                        sentence.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spanned.append(sentence)
            }
        }

        return spanned
    }

    object Extras {
        const val CHUNK_NO = "io.selvotra.android.texts.fragment.TextExerciseGapsBaseFragment.Extras.CHUNK_NO"
    }
}

/*
 * Renders an idiom's context sentence as styled, clickable text and reports taps through
 * GuessContextListener. bind stores the idiom and listener, installs TooltipTouchMovementMethod
 * and then builds the text, so it must run before any span can be clicked. The word click span
 * reads the last touch position from that movement method, which tells the listener where the tap
 * happened.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import io.selvotra.android.base.data.Idiom
import io.selvotra.android.base.data.IdiomDetails
import io.selvotra.android.base.utils.ViewUtils
import io.selvotra.android.base.view.ClickableTextSpan
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.base.view.TooltipSpan
import io.selvotra.android.base.view.WordHighlightSpan
import io.selvotra.android.learn.attr

class GuessContextText : SelvotraTextView {
    lateinit var listener: GuessContextListener
    lateinit var idiom: Idiom

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A null usage or a null example list counts as zero examples, so such words get no click
     * span.
     */
    private fun hasUsages(usage: IdiomDetails.Usage?): Boolean {
        return (usage?.examples?.size ?: 0) > 0
    }

    /**
     * Joins each segment's prefix, word and suffix in order, and only the word part carries spans.
     * In a colored idiom, highlighted words are tinted and underlined. Otherwise they get a
     * tooltip and a click that reports onContextClicked.
     */
    private fun buildText() {
        val segments = idiom.details.segments

        val ssb = SpannableStringBuilder()
        for (segment in segments) {
            ssb.append(segment.prefix)

            // These offsets are into the whole sentence, not into the word: with prefix "I " and
            // word "run", wordStart is 2 and wordEnd is 5. WordHighlightSpan receives these, while
            // every other span runs from 0 to the length of the separate word builder.
            val wordStart = ssb.length
            val wordEnd = wordStart + segment.word.length

            val ss = SpannableStringBuilder(segment.word)
            // This theme color is replaced only for highlighted words of a colored idiom, and
            // whichever value results is passed to WordClickSpan.
            var color = ViewUtils.themeColor(context, attr.contextWordColor)
            if (segment.highlighted) {
                if (idiom.isColored) {
                    color = context.resources.getColor(io.selvotra.android.learn.color.highlighted_word)
                    ss.setSpan(ForegroundColorSpan(color), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(UnderlineSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    ss.setSpan(TooltipSpan(context), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(ContextClickSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // only click spannable if we have usages
            if ( (!segment.highlighted || idiom.isColored) && hasUsages(segment.usage)) {
                // Highlighted words in an uncolored idiom are excluded here, so their
                // ContextClickSpan stays their only click target.
                ss.setSpan(WordClickSpan(segment, color), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val backgroundColor = ViewUtils.themeColor(context, attr.wordHighlightColor)
                ss.setSpan(WordHighlightSpan(context, backgroundColor, wordStart, wordEnd, this), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            ssb.append(ss)
            ssb.append(segment.suffix)
        }

        text = ssb
    }

    fun bind(idiom: Idiom, listener: GuessContextListener) {
        this.listener = listener
        this.idiom = idiom

        // This must be set before WordClickSpan.onClick runs, because that method casts
        // movementMethod to this type.
        movementMethod = TooltipTouchMovementMethod()

        buildText()
    }


    inner class WordClickSpan(private val segment: IdiomDetails.Segment, color: Int) : ClickableTextSpan(null, color, null, null, false) {

        override fun onClick(view: View) {
            // The recorded touch coordinates let the listener place its usage tooltip at the
            // tapped word.
            val mm = movementMethod as TooltipTouchMovementMethod
            listener.onWordClicked(segment.word, segment.usage, mm.getLastX(), mm.getLastY())
        }
    }

    inner class ContextClickSpan : ClickableTextSpan(null, null, null, null, false) {

        override fun onClick(widget: View) {
            listener.onContextClicked()
        }
    }

    /**
     * Implemented by the host to receive word taps, with the segment's usage and touch position,
     * and taps on a highlighted word of an uncolored idiom.
     */
    interface GuessContextListener {
        fun onWordClicked(word: String, usage: IdiomDetails.Usage, x: Int, y: Int)
        fun onContextClicked()
    }
}

/*
 * Shows a run of scored words as one text and paints a rounded cover over each word whose points
 * exceed the current level. setWords joins the words, records each word's character range and the
 * level, then sets the text; onDraw draws the text and uses those ranges with the layout to place
 * each cover.
 */
package io.selvotra.android.insights.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.model.ScoredWord
import app.resources.Ids
import app.util.UiUtils

class VocabularyTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : SelvotraTextView(context, attrs, defStyleAttr) {
    /**
     * Character range of one word in the built text, start inclusive, end exclusive.
     */
    class WordSpan(val word: ScoredWord, val start: Int, val end: Int)

    private val coverPaint = Paint()
    private val cornerRadius = UiUtils.dpToPx(context, 4f).toFloat()
    private val topInset = UiUtils.dpToPx(context, -0.5f).toFloat()
    private val bottomOffset = UiUtils.dpToPx(context, 0f).toFloat()
    private val horizontalPadding = UiUtils.dpToPx(context, 1f).toFloat()

    private var level = 0
    private val wordBounds = Rect()
    private val lineBounds = Rect()
    /**
     * Null until setWords runs; while null onDraw draws nothing, not even the text.
     */
    private var wordSpans: ArrayList<WordSpan>? = null

    init {
        coverPaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(context, Ids.wordCoverColor)
        }
    }

    /**
     * Cover x combines the word's glyph bounds, measured from its own start, with the layout x of
     * its first character and paddingStart, widened by horizontalPadding. Cover y comes from the
     * line holding the first character, offset by paddingTop and pulled in 0.5dp at top and bottom
     * because topInset is negative.
     */
    override fun onDraw(canvas: Canvas) {
        wordSpans?.let {
            super.onDraw(canvas)

            // cover the words scored above the current level
            it.forEach { span ->
                if (span.word.points > level) {
                    paint.getTextBounds(text.toString(), span.start, span.end, wordBounds)

                    val left = layout.getPrimaryHorizontal(span.start)
                    val line = layout.getLineForOffset(span.start)
                    val top: Int
                    val bottom: Int

                    layout.getLineBounds(line, lineBounds)
                    top = lineBounds.top
                    bottom = lineBounds.bottom

                    canvas.drawRoundRect(
                            wordBounds.left + left + paddingStart - horizontalPadding,
                            top.toFloat() + paddingTop - topInset + bottomOffset,
                            wordBounds.right + left + paddingStart + horizontalPadding,
                            bottom.toFloat() + paddingTop + topInset + bottomOffset,
                            cornerRadius,
                            cornerRadius,
                            coverPaint
                    )
                }
            }
        }
    }

    fun setCoverColor(coverColor: Int) {
        coverPaint.color = coverColor
    }

    /**
     * No separator is added between words: "cat" then "dog" give the text "catdog" with spans 0–3
     * and 3–6.
     */
    fun setWords(level: Int, vocabularyTextData: List<ScoredWord>) {
        this.level = level
        this.wordSpans = ArrayList()

        val text = StringBuilder()
        vocabularyTextData.forEach { word ->
            val start = text.length
            val end = start + word.word.length

            wordSpans?.add(WordSpan(word, start, end))

            text.append(word.word)
        }

        setText(text)
    }
}

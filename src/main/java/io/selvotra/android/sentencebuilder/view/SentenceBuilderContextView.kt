/*
 * Shows one sentence of the sentence-builder exercise, with its first context translation as a
 * hint, a mistakes counter, and the sentence text built from slots. bindSentence sets up the hint
 * and registers LiveData observers on the sentence. Each correct event rebuilds the text through
 * updateContextText and buildContextText. These hide words not yet placed correctly and make
 * correctly placed words that have details clickable. A click plays the slot's audio and, when
 * grammar is present, opens a tooltip listing usage translations at the touch point read from
 * TooltipTouchMovementMethod. The view's context is cast to LifecycleOwner and BaseActivity for
 * observers and coroutines.
 */
package io.selvotra.android.sentencebuilder.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.core.graphics.ColorUtils
import app.databinding3.SentenceBuilderMistakesBinding
import io.selvotra.android.base.activity.BaseActivity
import app.guessinput.HighlightSpan
import io.selvotra.android.base.view.SelvotraTextView
import app.guessinput.LinkSpan
import io.selvotra.android.base.view.TooltipTouchMovementMethod
import io.selvotra.android.base.view.WordTranslationTooltipView
import io.selvotra.android.business.model.DictionaryEntry
import kotlinx.coroutines.launch
import layout.LayoutRes
import app.logging2.ErrorReporter
import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.model.sentence.SentenceBuilderViewModel

class SentenceBuilderContextView : LinearLayout
{
    private val logger = ErrorReporter(
        SentenceBuilderContextView::class.java.simpleName
    )
    // The binding's views are inflated with this layout passed as their parent.
    private val binding = SentenceBuilderMistakesBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun buildContextText(
        view: TextView,
        sentence: SentenceBuilderViewModel.SentenceSet.Sentence,
        textColor: Int,
        tooltipView: WordTranslationTooltipView,
    ): Spannable {
        val ssb = SpannableStringBuilder()
        val primaryColor = UiUtils.resolveThemeColor(context, Ids.linkColor)

        // Every slot contributes begin, word and end in order, so the text keeps the sentence's
        // full length whether or not the slot is correct. Only the styling differs.
        sentence.slots.forEach { slot ->

            if (!slot.correct) {
                // The word keeps its place in the sentence but is drawn fully transparent
                val word = SpannableStringBuilder().apply {
                    append(slot.parsed.begin)
                    append(slot.parsed.word)
                    append(slot.parsed.end)
                }

                word.setSpan(
                    ForegroundColorSpan(ColorUtils.setAlphaComponent(view.currentTextColor, 0)),
                    0, word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ssb.append(word)
            } else {
                ssb.append(slot.parsed.begin)

                // start and end are offsets in the whole sentence, taken before the word is
                // appended. HighlightSpan receives these, while the spans themselves cover 0 to
                // word.length of the standalone word copy.
                val start = ssb.length
                val end = start + slot.parsed.word.length

                val word = SpannableStringBuilder(slot.parsed.word)

                if (slot.hasDetails()) {
                    word.setSpan(
                        object : LinkSpan(null, textColor, null, primaryColor, false) {
                            override fun onClick(widget: View) {
                                // The cast relies on contextText still having the
                                // TooltipTouchMovementMethod set in bindSentence. Its touchX and
                                // touchY supply the coordinates used to anchor the tooltip.
                                binding.contextText.movementMethod.let {
                                    (it as TooltipTouchMovementMethod).let { ttmm ->

                                        val tx = ttmm.touchX
                                        val ty = ttmm.touchY

                                        logger.addExtra("clicked: ${slot.parsed.word}, $tx, $ty")

                                        (context as BaseActivity).lifecycleScope.launch {
                                            // The coroutine runs in the activity's lifecycleScope,
                                            // so it is cancelled when that lifecycle is destroyed.
                                            slot.playAudio(true)
                                        }

                                        // Audio plays for any slot with details, but the tooltip
                                        // appears only when the slot also has grammar.
                                        if (slot.hasGrammar()) {
                                            showUsageTooltip(
                                                slot.parsed.usage,
                                                tx,
                                                ty,
                                                tooltipView,
                                            )
                                        }
                                    }
                                }

                            }
                        }, 0, word.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )

                    word.setSpan(
                        HighlightSpan(
                            context,
                            UiUtils.resolveThemeColor(
                                context,
                                Ids.highlightColor,
                            ),
                            start,
                            end,
                            binding.contextText,
                        ),
                        0,
                        word.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }

                ssb.append(word)
                ssb.append(slot.parsed.end)
            }
        }

        return ssb
    }

    private fun showUsageTooltip(
        usage: DictionaryEntry.Usage,
        tx: Int,
        ty: Int,
        tooltipView: WordTranslationTooltipView,
    ) {
        val contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            val margin = UiUtils.dpToPx(context, 4f).toInt()
            setPadding(margin, margin, margin, margin)
        }

        // Adds one text row per usage translation, each with 4dp margins on every side, inside a
        // column with 4dp padding. An empty translations list produces an empty tooltip.
        for (t in usage.translations) {
            val translation = t.translation
            val usageBinding = View.inflate(context, LayoutRes.translationItem, null) as SelvotraTextView
            usageBinding.text = translation

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val margin = UiUtils.dpToPx(context, 4f).toInt()
            params.bottomMargin = margin
            params.topMargin = margin
            params.leftMargin = margin
            params.rightMargin = margin

            contentView.addView(
                usageBinding,
                params,
            )
        }

        tooltipView.showContent(contentView, tx, ty)
    }

    private fun updateContextText(
        sentence: SentenceBuilderViewModel.SentenceSet.Sentence,
        translationTooltipView: WordTranslationTooltipView,
    ) {
        // The color reflects completed at the time of the call: correctText when the sentence is
        // complete, otherwise the theme's incorrect color. A null completed value counts as not
        // complete.
        val color = if (sentence.completed.value == true) {
            context.resources.getColor(Colors.correctText)
        } else {
            UiUtils.resolveThemeColor(
                context,
                Ids.incorrectTextColor,
            )
        }

        binding.contextText.text = buildContextText(
            binding.contextText,
            sentence,
            color,
            translationTooltipView,
        )

        // The base color styles the begin and end parts and words without a LinkSpan. The LinkSpan
        // receives the same color directly as textColor.
        binding.contextText.setTextColor(color)
    }

    fun bindSentence(
        sentence: SentenceBuilderViewModel.SentenceSet.Sentence,
        translationTooltipView: WordTranslationTooltipView,
    ) {
        // Only the first context translation is used. When there is none, the hint is hidden with
        // GONE and takes no space.
        val translation = sentence.context.translations.let {
            it.firstOrNull()
        }

        translation?.let {
            val hintText = UiUtils.buildFormattedText(null, it)

            binding.hintText.let { text ->
                text.text = hintText

                // Until completed emits true, the hint stays INVISIBLE, so it still keeps its
                // space in the layout.
                sentence.completed.observe(context as LifecycleOwner) { show ->
                    text.visibility = if (show) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }

            }
        } ?: run {
            binding.hintText.visibility = View.GONE
        }

        binding.contextText.let { tv ->
            tv.movementMethod = TooltipTouchMovementMethod()
            UiUtils.buildFormattedText(context, translation)

            // The text is built once right away, then rebuilt on every correctEvent so that newly
            // correct slots become visible and clickable.
            updateContextText(sentence, translationTooltipView)

            sentence.correctEvent.observe(context as LifecycleOwner) {
                updateContextText(sentence, translationTooltipView)
            }

            // Each mistakes emission is forwarded to the marks view, whose setter triggers its own
            // redraw.
            sentence.mistakes.observe(context as LifecycleOwner) { cnt ->
                binding.mistakesView.mistakes = cnt
            }
        }
    }
}

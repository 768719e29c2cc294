/*
 * Shows a card's word translations, their comments and its sentence translations, and lets the
 * user fold the sentence part open and closed. bind fills the word translation and comment texts,
 * then calls updateTextViews to fill the usage and literal sentence texts. Which sections appear,
 * and whether the arrow and click toggle are active, depends on which of these two groups came out
 * non-empty. setExpanded reads card.isRevealed to pick arrow rotation, elevation and container
 * visibility: it applies them at once while binding, and animates them after a click, when it also
 * updates the card and saves the flag in ParameterStore.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.databinding.GuessTranslationBinding
import app.logging2.ErrorReporter
import app.util.UiUtils
import res.StringIds
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.learn.model.LearnCardsModel

class GuessTranslationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach-to-root, so every child view exists from construction and bind can be
     * called at any time afterwards.
     */
    val binding = GuessTranslationBinding.inflate(LayoutInflater.from(context), this, true)

    private val logger = ErrorReporter(this.javaClass.simpleName)

    /**
     * Animates elevation over 300 ms; the listener writes z again in onFinished, so the view holds
     * the target value when that callback runs.
     */
    private fun animateZ(z: Float) {
        this.animate()
            .setDuration(300)
            .setListener(object : UiUtils.CancelAwareAnimatorListener() {
                override fun onFinished() {
                    this@GuessTranslationView.z = z
                }
            })
            .z(z)
            .start()
    }

    /**
     * Builds the usage and literal sentence texts from translationsV2 when it has entries, and
     * otherwise from the plain translations list, where non-raw entries go to usage and raw ones
     * to literal. V2 entries whose type is neither "usage" nor "literal" are skipped. Returns true
     * when either text ends up non-empty. Example: V2 entries [usage "A", literal "B", usage "C"]
     * give usage text parsed from "A", then "<pg/>C", and literal text "B (<em>label</em>)".
     */
    private fun updateTextViews(question: Card): Boolean {
        var hasTranslations = false
        val translations = SpannableStringBuilder()
        val literals = SpannableStringBuilder()

        val translationsV2 = question.context.translationsV2
        if (!translationsV2.isNullOrEmpty()) {
            for (t in translationsV2) {
                // A fresh builder per entry; the "<pg/>" separator is added only when its group
                // already holds text, so the first entry has no leading break.
                val text = StringBuilder()
                if (t.type == "usage") {
                    if (translations.isNotEmpty()) {
                        text.append("<pg/>")
                    }
                    text.append(t.translation)
                    translations.append(binding.translationSentenceTextUsage.stringHelper.parse(text))

                } else if (t.type == "literal") {
                    if (literals.isNotEmpty()) {
                        text.append("<pg/>")
                    }
                    // Literal entries carry the localized literal label in <em> markup, parsed by
                    // the literal text view's own helper.
                    text.append("${t.translation} (<em>${context.getString(StringIds.literal_translation_label)}</em>)")
                    literals.append(binding.literalTranslationText.stringHelper.parse(text))
                }
            }
        } else {
            // In this branch the translation strings are appended as plain text and only the
            // separators go through the parser; raw entries get the label in parentheses without
            // markup.
            for (translation in question.context.translations) {
                if (!translation.isRaw) {
                    if (translations.isNotEmpty()) {
                        translations.append(binding.translationSentenceTextUsage.stringHelper.parse("<pg/>"))
                    }
                    translations.append(translation.translation)
                    continue
                }

                if (literals.isNotEmpty()) {
                    literals.append(binding.translationSentenceTextUsage.stringHelper.parse("<pg/>"))
                }
                literals.append("${translation.translation} (${context.getString(StringIds.literal_translation_label)})")
            }
        }
        // show translations
        if (translations.isNotEmpty()) {
            hasTranslations = true
            binding.translationSentenceTextUsage.text = translations
            binding.translationSentenceTextUsage.visibility = View.VISIBLE
        } else {
            binding.translationSentenceTextUsage.visibility = View.GONE
        }

        // show literal translations
        if (literals.isNotEmpty()) {
            hasTranslations = true
            binding.literalTranslationText.text = literals
            binding.literalTranslationText.visibility = View.VISIBLE
        } else {
            binding.literalTranslationText.visibility = View.GONE
        }

        return hasTranslations
    }

    /**
     * The two view arguments are ignored; every click goes through setExpanded with saving
     * enabled.
     */
    private fun handleClick(view: GuessTranslationView, card: LearnCardsModel.Card, clickedView: View) {
        setExpanded(card, true)
    }

    /**
     * With save true this is a user toggle: it calls setPassed with the negation of isRevealed,
     * then stores isRevealed (read after that call) under the sentence-translation preference and
     * animates. With save false, as in bind, the same state is applied instantly.
     */
    private fun setExpanded(card: LearnCardsModel.Card, save: Boolean) {
        if (save) {
            card.setPassed(!card.isRevealed)
            ParameterStore.getInstance().putBoolean(
                ParameterStore.GUESS_SHOW_SENTENCE_TRANSLATIONS_KEY,
                card.isRevealed
            )
        }
        // Revealed gives a 90 degree arrow and 4 dp elevation; hidden gives 270 degrees and no
        // elevation.
        val rotation = if (card.isRevealed) 90 else 270
        val z = if (card.isRevealed) UiUtils.dpToPx(context, 4f).toFloat() else 0f

        // Expanding takes 300 ms to the measured height, collapsing 250 ms.
        if (save) {
            animateZ(z)
            UiUtils.rotateView(binding.arrow, rotation)

            if (card.isRevealed) {
                UiUtils.expandViewToMeasuredHeight(binding.formContainer, 300, null)
            } else {
                UiUtils.collapseView(binding.formContainer, 250)
            }
        } else {
            this.z = z
            binding.arrow.rotation = rotation.toFloat()
            binding.formContainer.visibility = if (card.isRevealed) View.VISIBLE else View.GONE
        }
    }

    /**
     * Joins the formatted word translations with ", " and the comments of all of them with "; ",
     * then decides the layout from which groups have text.
     */
    fun bind(card: LearnCardsModel.Card) {
        val question = card.question

        logger.addExtra("update ${question.answered} ${card.isRevealed}")

        var hasTranslation = false
        val translations = SpannableStringBuilder()
        val comments = SpannableStringBuilder()

        for (tr in question.translations) {
            val text = UiUtils.buildFormattedText(context, tr)
            if (translations.isNotEmpty()) {
                translations.append(", ")
            }
            translations.append(text)

            val trComments = tr.comments
            if (trComments != null && trComments.isNotEmpty()) {
                // Sorting a copy leaves the order of the translation's own comment list untouched.
                val list = ArrayList(trComments)
                AppUtils.sortBySectionRank(list)

                for (c in list) {
                    if (comments.isNotEmpty()) {
                        comments.append("; ")
                    }
                    comments.append(c.text)
                }
            }
        }

        if (translations.isNotEmpty()) {
            binding.formTranslationText.text = translations
            binding.formTranslationText.visibility = View.VISIBLE
            hasTranslation = true
        } else {
            binding.formTranslationText.visibility = View.GONE
        }

        if (comments.isNotEmpty()) {
            binding.commentsText.visibility = View.VISIBLE
            binding.commentsText.text = comments
        } else {
            binding.commentsText.visibility = View.GONE
        }

        val hasTextTranslation = updateTextViews(question)

        // When neither group produced text the whole view is hidden.
        if (hasTranslation || hasTextTranslation) {
            visibility = View.VISIBLE

            // Only with both groups present is the sentence part collapsible: the arrow shows, the
            // saved state is applied without animation, and clicks toggle it.
            if (hasTranslation && hasTextTranslation) {
                binding.arrow.visibility = View.VISIBLE

                setExpanded(card, false)

                setOnClickListener { v -> handleClick(this@GuessTranslationView, card, v) }

            } else {
                // With a single group the toggle and elevation are removed; word-only shows
                // formButton and hides the sentence container, sentence-only does the reverse.
                binding.arrow.visibility = View.GONE
                setOnClickListener(null)
                z = 0f

                if (hasTranslation) {
                    binding.formButton.visibility = View.VISIBLE
                    binding.formContainer.visibility = View.GONE
                } else if (hasTextTranslation) {
                    binding.formButton.visibility = View.GONE
                    binding.formContainer.visibility = View.VISIBLE
                }
            }

        } else {
            visibility = View.GONE
        }

        // Both branches set margin, size and gravity, so values from an earlier bind are always
        // overwritten: centered gives 24 dp start margin, 22 sp and centered text, otherwise 0, 16
        // sp and start alignment.
        if (question.centered) {
            (binding.formTranslationText.layoutParams as LinearLayout.LayoutParams).marginStart = UiUtils.dpToPx(context, 24f)
            binding.formTranslationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            binding.formTranslationText.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            (binding.formTranslationText.layoutParams as LinearLayout.LayoutParams).marginStart = 0
            binding.formTranslationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.formTranslationText.gravity = Gravity.START
        }
    }

    /**
     * formButton is visible only in the word-only case, so then the word translation text is
     * returned; in every other case the usage sentence text is returned, even when hidden.
     */
    fun getTranslationView(): View {
        if (binding.formButton.visibility == View.VISIBLE) {
            return binding.formTranslationText
        }
        return binding.translationSentenceTextUsage
    }
}

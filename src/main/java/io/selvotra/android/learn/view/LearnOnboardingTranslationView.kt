/*
 * Fills a card's translation panel with a comma-joined list of formatted word translations, a ";
 * "-joined list of their comment texts, and the context sentence's translations split into usage
 * and literal text. bindCard builds the word parts and calls bindTranslations for the sentence
 * parts. It then sets the visibility of the whole view and of its form and sentence groups from
 * which parts got text. translationView reads the group visibility left by the last bindCard to
 * choose which text view to return.
 */
package io.selvotra.android.learn.view

import app.util.UiUtils
import app.logging2.ErrorReporter
import databinding.LearnOnboardingTranslationBinding
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import java.util.Collections
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.R

class LearnOnboardingTranslationView : LinearLayout {
    private val log = ErrorReporter(LearnOnboardingTranslationView::class.java.simpleName)
    val binding: LearnOnboardingTranslationBinding
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = LearnOnboardingTranslationBinding.inflate(LayoutInflater.from(getContext()), this)
    }

    fun bindCard(card: Card) {
        log.debug("init ${card.label}")
        val formTranslation = SpannableStringBuilder()
        val synonyms = SpannableStringBuilder()
        for (word in card.translations) {
            val form = UiUtils.buildFormattedText(context, word)
            if (formTranslation.isNotEmpty()) {
                formTranslation.append(", ")
            }
            formTranslation.append(form)
            // Comment texts fill the second text view; a null or empty list adds nothing for that
            // word.
            if (word.comments != null && word.comments.isNotEmpty()) {
                // Shuffling a copy leaves the card's own list in order; comments are shuffled only
                // within one word, while the words keep their order.
                val sy = ArrayList(word.comments)
                Collections.shuffle(sy)
                for (s in sy) {
                    if (synonyms.isNotEmpty()) {
                        synonyms.append("; ")
                    }
                    synonyms.append(s.text)
                }
            }
        }
        if (formTranslation.isNotEmpty()) {
            binding.formTranslationText.text = formTranslation
            binding.formTranslationText.visibility = View.VISIBLE
        } else {
            binding.formTranslationText.visibility = View.GONE
        }
        if (synonyms.isNotEmpty()) {
            binding.synonymsText.visibility = View.VISIBLE
            binding.synonymsText.text = synonyms
        } else {
            binding.synonymsText.visibility = View.GONE
        }
        // Sentence text views are set inside bindTranslations; only its true or false result feeds
        // the group visibility below.
        val translationBound = bindTranslations(card)
        val formTranslationBound = formTranslation.isNotEmpty()
        // If neither part has text, the whole view is hidden. If only one part has text, only its
        // group is shown. If both have text, both groups are shown.
        if (!translationBound && !formTranslationBound) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            binding.formGroup.visibility = View.VISIBLE
            binding.sentenceGroup.visibility = View.VISIBLE
            if (!formTranslationBound) {
                binding.formGroup.visibility = View.GONE
                binding.sentenceGroup.visibility = View.VISIBLE
            }
            if (!translationBound) {
                binding.formGroup.visibility = View.VISIBLE
                binding.sentenceGroup.visibility = View.GONE
            }
        }
    }

    /**
     * The sentence's translationsV2 are used first, its translations only when there are none.
     * Types other than "usage" and "literal" are skipped. Returns true if either text view got
     * text.
     */
    private fun bindTranslations(card: Card): Boolean {
        val translationUsage = SpannableStringBuilder()
        val translationLiteral = SpannableStringBuilder()
        // A null or empty translationsV2 list falls back to the sentence's plain translations
        // below.
        val usages = card.context.translationsV2
        if (usages != null && usages.size > 0) {
            for (usage in usages) {
                val sb = StringBuilder()
                if (usage.type == "usage") {
                    if (translationUsage.isNotEmpty()) {
                        // "<pg/>" goes between entries and not before the first; each entry is
                        // parsed on its own by the text view's stringHelper before being appended.
                        sb.append("<pg/>")
                    }
                    sb.append(usage.translation)
                    translationUsage.append(binding.translationSentenceTextUsage.stringHelper.parse(sb))
                } else if (usage.type == "literal") {
                    if (translationLiteral.isNotEmpty()) {
                        sb.append("<pg/>")
                    }
                    // A literal entry reads as its translation followed by the literal label in
                    // parentheses, with the label wrapped in em tags.
                    sb.append(usage.translation).append(" ")
                        .append("(")
                        .append("<em>").append(context.getString(R.string.literal_translation_label))
                        .append("</em>")
                        .append(")")
                    translationLiteral.append(binding.translationSentenceTextLiteral.stringHelper.parse(sb))
                }
            }
        } else {
            for (word in card.context.translations) {
                // In the fallback, raw words go to the literal text and the others to the usage
                // text; the translation itself is appended without parsing, and the label has no
                // em tags.
                if (!word.isRaw) {
                    if (translationUsage.isNotEmpty()) {
                        translationUsage.append(binding.translationSentenceTextUsage.stringHelper.parse("<pg/>"))
                    }
                    translationUsage.append(word.translation)
                } else {
                    if (translationLiteral.isNotEmpty()) {
                        translationLiteral.append(binding.translationSentenceTextUsage.stringHelper.parse("<pg/>"))
                    }
                    translationLiteral.append(word.translation).append(" ")
                        .append("(")
                        .append(context.getString(R.string.literal_translation_label))
                        .append(")")
                }
            }
        }
        // Both text views are always updated, and the result is true when either one got text.
        var bound = false
        if (translationUsage.isNotEmpty()) {
            binding.translationSentenceTextUsage.text = translationUsage
            binding.translationSentenceTextUsage.visibility = View.VISIBLE
            bound = true
        } else {
            binding.translationSentenceTextUsage.visibility = View.GONE
        }
        if (translationLiteral.isNotEmpty()) {
            binding.translationSentenceTextLiteral.text = translationLiteral
            binding.translationSentenceTextLiteral.visibility = View.VISIBLE
            bound = true
        } else {
            binding.translationSentenceTextLiteral.visibility = View.GONE
        }
        return bound
    }

    val translationView: View get() {
        // When only the sentence group is showing, or the whole view is hidden, this returns the
        // usage sentence text.
        if (binding.formGroup.visibility == View.VISIBLE) {
            return binding.formTranslationText
        }
        return binding.translationSentenceTextUsage
    }
}

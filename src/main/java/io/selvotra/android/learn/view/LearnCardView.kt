/*
 * Binds one learning card's views from a LearnCardsModel.Card and forwards their events to a host
 * Listener. bindCard must run before any other method, because it sets the lateinit question,
 * binding and listener fields the rest read. It wires the context text's callbacks to the
 * listener, adding word usage popups, audio playback and click tracking, binds the translation,
 * learning info, spelling and grammar tag views, resets scroll and tooltip, and toggles the locked
 * overlay and onboarding hint. getHighlightRect turns translation views into window rectangles for
 * onboarding highlights.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics2.MixpanelAnalytics
import app.databinding.LearnCardBinding
import app.logging2.ErrorReporter
import app.util.UiUtils
import res.LayoutIds
import io.selvotra.android.base.view.GrammarTagsView
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.learn.model.LearnCardsModel
import io.selvotra.android.learn.model.QuestionOnboarding

class LearnCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LearningInfoView.CardListener {

    /**
     * Set in bindCard; reading any lateinit field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var question: Card
    private lateinit var binding: LearnCardBinding
    private lateinit var listener: Listener
    private var limited = false

    private val logger = ErrorReporter(this.javaClass.simpleName)

    /**
     * Empty or null hashes are ignored; otherwise the course's voiceUuid is passed along with the
     * hash.
     */
    private fun playVoice(audioHash: String?) {
        if (!audioHash.isNullOrEmpty()) {
            val voiceUuid = question.course.voiceUuid
            listener.onVoicePlay(voiceUuid, audioHash)
        }
    }

    /**
     * Builds a vertical list with one inflated text view per usage translation, using 4 dp padding
     * and 4 dp margins on each side, reports the guess event, and opens the popup in learnMessage
     * at the tapped point moved 6 dp lower.
     */
    private fun showUsagePopup(word: String, usage: DictionaryEntry.Usage, x: Int, y: Int) {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val padding = UiUtils.dpToPx(context, 4f)
        container.setPadding(padding, padding, padding, padding)

        for (u in usage.translations) {
            val text = u.translation

            val textView = View.inflate(context, LayoutIds.usage_translation_item, null) as SelvotraTextView
            textView.text = text
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = padding
            params.topMargin = padding
            params.leftMargin = padding
            params.rightMargin = padding
            container.addView(textView, params)
        }

        AppUtils.sendGuessEvent(word, question)

        binding.learnMessage.showPopup(
            container,
            x,
            y + UiUtils.dpToPx(context, 6f)
        )
    }

    /**
     * Shows the locked overlay when limited; the else branch only hides it and leaves its click
     * listener in place.
     */
    private fun setLimited(limited: Boolean) {
        if (limited) {
            binding.limitedView.visibility = View.VISIBLE
            // consume the clicks
            binding.limitedView.setOnClickListener { }
        } else {
            binding.limitedView.visibility = View.GONE
        }
    }

    /**
     * Tapping the learning info card opens the ft_intro onboarding with no extra data.
     */
    override fun onClick() {
        listener.showOnBoarding(OnBoardingContainer.OnBoardingType.ft_intro, null)
    }

    /**
     * TRANSLATION uses whichever text view the translation container reports,
     * TRANSLATION_CONTAINER the whole container, and any other highlight yields null. For a
     * TextView the width is trimmed to the drawn text's bounds while the height stays the full
     * view height. Example: a view at x 100, width 300, with text bounds right 120 gives 100..220
     * left-to-right; right-to-left, fullLeft is 400, so x becomes 280 and right stays 400.
     */
    fun getHighlightRect(background: QuestionOnboarding.QuestionStep.StepHighlight): Rect? {
        val view = when (background) {
            QuestionOnboarding.QuestionStep.StepHighlight.TRANSLATION -> binding.translationContainer.getTranslationView()
            QuestionOnboarding.QuestionStep.StepHighlight.TRANSLATION_CONTAINER -> binding.translationContainer
            else -> null
        }

        if (view != null) {
            val location = IntArray(2)
            view.getLocationInWindow(location)

            var x = location[0]
            val y = location[1]

            val right: Int
            if (view is TextView) {
                val textBounds = Rect()
                view.paint.getTextBounds(view.text.toString(), 0, view.text.length, textBounds)

                // in RTL the text ends at the right edge of the view
                if (view.layoutDirection == LAYOUT_DIRECTION_RTL) {
                    val fullLeft = x + view.width
                    x = fullLeft - textBounds.right
                    right = fullLeft
                } else {
                    right = x + textBounds.right
                }
            } else {
                right = x + view.width
            }

            val bottom = y + view.height

            val highlightRect = Rect(x, y, right, bottom)

            return highlightRect
        }

        return null
    }

    /**
     * Fields are assigned first because the callbacks and setLimited below read binding, question
     * and listener.
     */
    fun bindCard(card: LearnCardsModel.Card, formBinding: LearnCardBinding, listener: Listener) {
        question = card.question
        limited = card.isLocked
        binding = formBinding
        this.listener = listener

        // Each context view callback forwards to the Listener member it calls; onHintShown also
        // hides any open tooltip before passing the text on.
        binding.contextText.bind(card, object : GuessContextView.Listener {
            override fun onHintShown(text: String) {
                binding.learnMessage.hideTooltip()
                listener.onTextSubmitted(text)
            }

            override fun onGuessChanged(text: String) {
                listener.onTextInput(text)
            }

            override fun onTextUpdated() {
                listener.onNextRequested()
            }

            override val prefilledGuess: String
                get() = listener.getCurrentText()

            override fun onHintCleared(text: String) {
                listener.onTextChanged(text)
            }

            override val isVisible: Boolean
                get() = listener.isViewVisible(this@LearnCardView)

            override fun onAnswerSubmitted(lastTextBeforeDelete: String) {
                listener.onBackspace(lastTextBeforeDelete)
            }

            override val isTooltipShowing: Boolean
                get() = listener.isInputAllowed

            // On a word tap the usage popup opens only when the usage has items, audio plays only
            // when hint text exists, and the analytics event is always sent.
            override fun onWordTooltipRequested(parsed: DictionaryEntry.ParsedWord, x: Int, y: Int) {
                logger.addExtra("onWordClicked ${parsed.word} $x $y")

                if (binding.contextText.hasItems(parsed.usage)) {
                    showUsagePopup(parsed.word, parsed.usage, x, y)
                }

                if (binding.contextText.hasHintText(parsed)) {
                    playVoice(parsed.audioHash)
                }

                MixpanelAnalytics.trackOptionSelected(
                    "Single Word Translations Clicked",
                    "Guess Game",
                    "Single Word Translations",
                    mapOf(
                        Pair<String, Any>("Word Clicked", parsed.word)
                    )
                )
            }
        })

        binding.translationContainer.bind(card)
        binding.learningInfo.bind(card, this)

        // Both the spelling prompt and the grammar tag dialog toggle the context view's keyboard;
        // showing it is skipped on landscape phones, while hiding always goes through.
        binding.formSpelling.set(
            card.formSpelling,
            binding.formSpellingButton,
            object : FormSpellingView.Listener {
                override fun setPromptVisible(visible: Boolean) {
                    if (visible && UiUtils.isLandscapePhone(context)) {
                        return
                    }
                    getContextView().setKeyboardVisible(visible)
                }

                override fun isPromptAllowed(): Boolean {
                    return listener.isViewVisible(this@LearnCardView)
                }
            })

        (binding.grammarTags as GrammarTagsView).bind(
            question.homograph,
            object : GrammarTagsView.DialogStateListener {
                override fun onDialogStateChanged(shown: Boolean) {
                    if (shown && UiUtils.isLandscapePhone(context)) {
                        return
                    }
                    getContextView().setKeyboardVisible(shown)
                }
            },
            true
        )

        // Every bind starts scrolled to the top with no tooltip left from the previous card.
        binding.scrollView.scrollY = 0
        binding.learnMessage.hideTooltip()
        setLimited(card.isLocked)

        // The hint image and label appear only when the onboarding popup exists and says to show
        // the hint, in which case grammar tags and learning info are hidden.
        val exercise = card.onboarding
        val popup = exercise?.popup
        if (popup != null &&
            popup.shouldShowHint()
        ) {
            binding.grammarTags.visibility = View.GONE
            binding.learningInfo.visibility = View.GONE
            binding.hintImage.visibility = View.VISIBLE
            binding.hintLabel.visibility = View.VISIBLE
        } else {
            binding.hintImage.visibility = View.GONE
            binding.hintLabel.visibility = View.GONE
        }
    }

    fun getContextView(): GuessContextView = binding.contextText

    /**
     * Implemented by the host; isViewVisible gates the spelling prompt and the context view's
     * visibility checks.
     */
    interface Listener {
        fun onVoicePlay(voiceUuid: String, audioHash: String)

        val isInputAllowed: Boolean

        fun showOnBoarding(type: OnBoardingContainer.OnBoardingType, extra: Any?)

        fun onTextInput(text: String)

        fun onTextSubmitted(lastTextBeforeDelete: String)

        fun onNextRequested()

        fun getCurrentText(): String

        fun onTextChanged(text: String)

        fun onBackspace(lastTextBeforeDelete: String)

        fun isViewVisible(view: LearnCardView): Boolean
    }
}

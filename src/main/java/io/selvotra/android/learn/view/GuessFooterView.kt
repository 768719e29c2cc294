package io.selvotra.android.learn.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import common.R
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.DiacriticsView
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.SpeechAvailability
import io.selvotra.android.business.utils.ThreadDispatcher
import io.selvotra.android.learn.model.LearnCardsModel
import io.selvotra.android.learn.model.isBadgeShown
import io.selvotra.android.learn.model.QuestionOnboarding
import io.selvotra.android.learn.view.OnBoardingContainer.OnBoardingType
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import layout.FooterViews
import localization.R as LocalizationR
import app.logging2.ErrorReporter
import app.util.DiacriticHelper
import app.util.UiUtils
import app.util.UiUtilsK

/**
 * Footer bar of a guess card. It binds a LearnCardsModel.HistoryState and turns its action and
 * audio button states into button visibility. Through FooterListener it also drives onboarding
 * popups, tooltips, the tutor panel, synonym hints and a delayed reveal tooltip. Call setListener
 * before bindFooter, and call bindFooter before any button is tapped, because the click handlers,
 * isIdle and the update methods all read both lateinit fields.
 */
class GuessFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val logger = ErrorReporter(GuessFooterView::class.java.simpleName)
    private lateinit var footer: LearnCardsModel.HistoryState
    /**
     * Pending reveal-tooltip timer; null means none is scheduled. Every resetRevealHintTimer call
     * cancels and clears it first, so at most one timer exists at a time.
     */
    private var revealTimer: Timer? = null
    private val views = FooterViews(context, this)
    /**
     * True only when the tutor panel is neither about to show nor visible, the device is not a
     * phone in landscape, and input is not blocked. The reveal, speaker and tutor-dismiss paths
     * check it before calling setTutorShown(true).
     */
    private val isIdle: Boolean
        get() = !(views.tutorView().isPreparedToShow() || views.tutorView().visibility == View.VISIBLE) && !UiUtils.isLandscapePhone(context) && !listener.isInputBlocked

    private lateinit var listener: FooterListener

    // The main version's card types (CardType) hold no translation card, so the footer's
    // translation-card branches never apply to a guess card.
    private val LearnCardsModel.Card.isTranslation: Boolean
        get() = false

    init {
        // Enter, reveal, next and speaker forward to the bound state. Retry reuses onNext, so
        // retrying and advancing go through the same model call.
        views.enterButton().setOnClickListener { _ -> footer.onEnter() }
        views.revealButton().setOnClickListener { _ ->
            footer.onReveal()
            // Reports the tutor as shown only when nothing else occupies the footer, as decided by
            // isIdle.
            if (isIdle) {
                listener.setTutorShown(true)
            }
        }
        views.nextButton().setOnClickListener { _ -> footer.onNext() }
        views.retryButton().setOnClickListener { _ -> footer.onNext() }
        views.speakerButton().setOnClickListener { _ ->
            footer.onSpeaker()
            if (!footer.activeCard.isTranslation && isIdle) {
                listener.setTutorShown(true)
            }
        }
        views.diacriticsButton().setOnClickListener { _ -> showDiacritics() }
        views.tutorButton().setOnClickListener { _ -> showTutor() }
        views.voiceButton().setOnClickListener { _ -> listener.onBackRequested() }

        // Expects the text overlay to carry a LayoutTransition; its changes animate over 250 ms.
        views.textOverlay().layoutTransition.setDuration(250)
    }

    /**
     * Builds the hint for a synonym answer: the longest shared leading run of characters, but at
     * least one character of word. Example: word "house" and synonym "home" give n = 4, and the
     * loop stops at i = 2 where 'u' differs from 'm', so the hint is "ho". "cat" against "dog"
     * stops at i = 0, which is raised to 1, giving "c".
     */
    private fun commonPrefix(word: String, synonym: String): String {
        var n = Math.min(word.length, synonym.length)
        var i = 0
        while (i < n) {
            if (word[i] != synonym[i]) {
                break
            }

            i++
        }
        // Gives a one-character hint when the first letters already differ.
        if (i == 0) {
            i++
        }

        val hint = word.substring(0, i)

        // Records the inputs and result as extra context on the error reporter.
        logger.addExtra( "word: $word, synonym: $synonym, hint: $hint")

        return hint
    }

    /**
     * Runs at most one onboarding from the if/else chain, in priority order: the card's own first
     * popup hint, the placement intro, the reveal tooltip timer, then the lesson popup. The
     * voice-input tooltip after the chain is checked separately and can appear alongside any of
     * them.
     */
    private suspend fun checkOnBoardings() {
        if (footer.activeCard.question.type == Card.CardType.PLACEMENT_TEST) {
            return
        }
        if (footer.activeCard.isTranslation) {
            return
        }
        // provider is only null-checked below, so the reveal timer is armed only on cards that
        // carry an onboarding popup.
        val provider = footer.activeCard.onboarding?.popup
        val hint = footer.activeCard.onboarding?.popup?.getFirstHint()
        if (hint != null) {
            listener.showOnBoarding(OnBoardingType.onboarding, hint)
        } else if (footer.activeCard.question.type == Card.CardType.PLACEMENT_TEST && !PreferenceStore.getInstance().isOnBoardingShown(OnBoardingType.ft_intro.code)) {
            listener.showOnBoarding(OnBoardingType.ft_intro, null)
        } else if (PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true) && provider != null) {
            // Arms a fresh 10 s timer. The tooltip it shows clears this preference, so this branch
            // keeps applying until the tooltip has been displayed once.
            resetRevealHintTimer(true, false)
        } else if (footer.activeCard.question.variation.variation.assignedTs != null) {
            // The lesson onboarding appears once per variation assignment. The card's assignedTs
            // is stored after showing, so a later card with the same or an older timestamp fails
            // the isBefore check, while a newer assignment passes it.
            val lastAssignedTs = ParameterStore.getInstance().getDatetime(ParameterStore.VARIATION_ASSIGNED_TS_KEY)
            if (lastAssignedTs == null || lastAssignedTs.isBefore(footer.activeCard.question.variation.variation.assignedTs)) {
                val type = OnBoardingType.lesson
                listener.showOnBoarding(type, footer.activeCard.question)
                ParameterStore.getInstance().putDatetime(ParameterStore.VARIATION_ASSIGNED_TS_KEY, footer.activeCard.question.variation.variation.assignedTs)
            }
        }

        // The voice tooltip needs all of these: input not blocked, card not completed, speech
        // available, voice input enabled, tooltip not yet shown, and UiUtils approval for this
        // question.
        if (!listener.isInputBlocked && !footer.activeCard.isTranslation && !footer.activeCard.isCompleted && SpeechAvailability.getInstance().isAvailable(context) && PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true) && !PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", false) && UiUtils.shouldShowVoiceInputTooltip(footer.activeCard.question)) {

            val spokenLable = QuestionOnboarding.ExerciseHint(QuestionOnboarding.ExerciseHint.HintType.MIC, LocalizationR.string.help_text_for_voice_input)

            // Shown after 500 ms; the shown flag is written in the same block, together with the
            // display.
            postDelayed({
                listener.showTooltip(spokenLable)
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true)
            }, 500)
        }
    }

    /**
     * Shows the synonym of the typed word. The hint message is sent with true at once, and the
     * synonym view appears 300 ms later. The same hint is sent again with false either when the
     * first-time synonym onboarding popup is dismissed or, once that onboarding has been shown,
     * after 1000 ms.
     */
    private fun showSynonym(word: String, synonym: String) {
        val hint = commonPrefix(word, synonym)
        postDelayed({
            views.synonymView().showSynonym(synonym)
        }, 300)

        listener.onHintEvent(LearnCardsModel.HintMessage(hint, true))

        val type = OnBoardingType.synonym
        if (!PreferenceStore.getInstance().isOnBoardingShown(type.code)) {
            val step = QuestionOnboarding.QuestionStep(LocalizationR.string.feedback_synonym)
            step.visible = true
            val popup = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NONE)
            popup.onDismiss = { listener.onHintEvent(LearnCardsModel.HintMessage(hint, false)) }
            step.enterAction = step.StepAction(LocalizationR.string.exit_onboarding, popup)
            step.popup = popup
            listener.showOnBoarding(type, step)
            // Marked as shown immediately, so the onboarding path is taken only on the first
            // synonym.
            PreferenceStore.getInstance().setOnBoardingShown(type.code)
        } else {
            ThreadDispatcher.getInstance().postMainDelayed({ listener.onHintEvent(LearnCardsModel.HintMessage(hint, false)) }, 1000)
        }
    }

    private fun showDiacritics() {
        val view = listener.diacriticsView
        // The picker lists the characters for the course's target language and forwards each pick
        // to the listener.
        view.show(DiacriticHelper.getInstance().getCharacters(footer.activeCard.question.course.languageTo)) { s -> listener.onDiacriticPicked(s) }
    }

    /**
     * Toggles the tutor panel: a visible panel is hidden, otherwise a tutorable question opens it.
     * setPreparedToShow(true) comes first, so isIdle reports false during the optional 300 ms
     * wait.
     */
    private fun showTutor() {
        logger.addExtra("onTutorView()")
        if (views.tutorView().visibility == View.VISIBLE) {
            views.tutorView().hide(true)
        } else {
            if (LearnTutorView.isTutorable(footer.activeCard.question)) {
                views.tutorView().setPreparedToShow(true)
                // Height is derived from the full screen height. Example: a 2000 px screen, a 300
                // px root view and 50 dp = 150 px at density 3 give displayH = 1550, so tutorH =
                // max(750, 775) = 775 px.
                val callback = {
                    val totalHeight = Resources.getSystem().displayMetrics.heightPixels
                    val displayH = totalHeight - views.rootView().height - UiUtils.dpToPx(context, 50f)
                    var tutorH = Math.max(UiUtils.dpToPx(context, 250f), displayH / 2)
                    views.tutorView().show(footer.activeCard.question, tutorH, displayH, TutorDismissCallback(this@GuessFooterView))
                }
                // When the tutor is enabled, setTutorShown(false) runs first and the panel opens
                // 300 ms later; otherwise it opens at once.
                if (listener.isTutorEnabled()) {
                    listener.setTutorShown(false)
                    postDelayed({ callback() }, 300)
                } else {
                    callback()
                }
                // Opening the tutor marks this question's badge as seen and stores -1 as the
                // global attention badge count.
                footer.activeCard.question.isBadgeShown = true
                PreferenceStore.getInstance().putLong("io.selvotra.android.data.PS.KEY_TUTOR_ATTENTION_BADGE_COUNT", -1L)
            }
        }
    }

    /**
     * Maps model state onto views. Exactly one of enter, reveal and next is visible, except for
     * NONE, which hides all three. The retry, translate icon, diacritics and tutor buttons are set
     * independently from the active card.
     */
    private fun updateState(buttonAction: LearnCardsModel.ActionButton, audioState: LearnCardsModel.AudioButtonState) {
        logger.addExtra("onUpdated() $buttonAction $audioState")

        when (buttonAction) {
            LearnCardsModel.ActionButton.NONE -> {
                views.enterButton().visibility = View.GONE
                views.revealButton().visibility = View.GONE
                views.nextButton().visibility = View.GONE
            }

            LearnCardsModel.ActionButton.ENTER -> {
                views.enterButton().visibility = View.VISIBLE
                views.revealButton().visibility = View.GONE
                views.nextButton().visibility = View.GONE
            }

            LearnCardsModel.ActionButton.REVEAL -> {
                views.enterButton().visibility = View.GONE
                views.revealButton().visibility = View.VISIBLE
                views.nextButton().visibility = View.GONE
            }

            LearnCardsModel.ActionButton.NEXT -> {
                views.enterButton().visibility = View.GONE
                views.revealButton().visibility = View.GONE
                views.nextButton().visibility = View.VISIBLE
            }
        }


        // The speaker is visible in every state but NONE; only its icon tells listen, playing and
        // audio-off apart.
        when (audioState) {
            LearnCardsModel.AudioButtonState.NONE -> views.speakerButton().visibility = View.GONE
            LearnCardsModel.AudioButtonState.LISTEN -> {
                views.speakerButton().visibility = View.VISIBLE
                views.speakerButton().setImageResource(R.drawable.svg_speaker_inactive)
            }

            LearnCardsModel.AudioButtonState.PLAYING -> {
                views.speakerButton().visibility = View.VISIBLE
                views.speakerButton().setImageResource(R.drawable.svg_speaker_active)
            }

            LearnCardsModel.AudioButtonState.AUDIO_OFF -> {
                views.speakerButton().visibility = View.VISIBLE
                views.speakerButton().setImageResource(R.drawable.svg_speaker_inactive_audio_off)
            }
        }

        if (footer.activeCard.isTranslation) {
            views.translateIcon().visibility = View.VISIBLE
            if (footer.activeCard.isRevealed) {
                views.translateIcon().setImageDrawable(UiUtils.getTintedDrawable(context, R.drawable.svg_translate, UiUtils.resolveThemeColor(context, R.attr.translateIconTint)))
            } else {
                views.translateIcon().setImageDrawable(UiUtils.getTintedDrawable(context, R.drawable.svg_translate, context.resources.getColor(R.color.translateIconDisabled)))
            }
        } else {
            views.translateIcon().visibility = View.GONE
        }

        if (footer.activeCard.isCompleted) {
            views.retryButton().visibility = View.VISIBLE
        } else {
            views.retryButton().visibility = View.GONE
        }

        val diacritics = DiacriticHelper.getInstance()
        val chars = diacritics.getCharacters(footer.activeCard.question.course.languageTo)
        val diacRes = diacritics.getDiacriticsResource(footer.activeCard.question.course)
        // The diacritics button needs both a character set for the target language and a non-zero
        // icon resource.
        if (!footer.activeCard.isTranslation && chars != null && diacRes != 0) {
            views.diacriticsButton().visibility = View.VISIBLE
            views.diacriticsButton().setImageResource(diacRes)
        } else {
            views.diacriticsButton().visibility = View.GONE
        }

        if (LearnTutorView.isTutorable(footer.activeCard.question)) {
            views.tutorButton().visibility = View.VISIBLE
            // The badge pulse restarts on each update while the badge applies, and is cleared when
            // it no longer does.
            if (LearnTutorView.shouldShowAttentionBadge(footer.activeCard.question)) {
                views.tutorBadge().visibility = View.VISIBLE
                val anim = AnimationUtils.loadAnimation(context, R.anim.tutor_badge_anim)
                views.tutorBadge().startAnimation(anim)
            } else {
                views.tutorBadge().visibility = View.GONE
                views.tutorBadge().clearAnimation()
            }
        } else {
            views.tutorButton().visibility = View.GONE
        }

        // Can open the tutor on its own at the end of an update, so any bind may show it when
        // LearnTutorView decides the question calls for it.
        if (!listener.isInputBlocked && LearnTutorView.shouldShowTutor(footer.activeCard.question, footer.activeCard.isCompleted)) {
            showTutor()
        }
    }

    /**
     * startTimer forces a fresh 10 s timer, and restart only reschedules a timer that was already
     * pending; with both false the timer is just cancelled. Example: bindFooter calls this with
     * (false, true), so a pending timer restarts its 10 s countdown, while no timer is created if
     * none was pending.
     */
    private fun resetRevealHintTimer(startTimer: Boolean, restart: Boolean) {
        val started = revealTimer != null
        logger.addExtra("resetRevealHintTimer() start: $startTimer, restart: $restart, isStarted: $started")
        if (revealTimer != null) {
            revealTimer?.cancel()
            revealTimer?.purge()
            revealTimer = null
        }
        // A timer that was already running is only rescheduled when a restart is requested
        if (startTimer || (started && restart)) {
            revealTimer = Timer()
            revealTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // A TimerTask runs on the Timer's own thread, so the tooltip work is posted to
                    // the main thread.
                    ThreadDispatcher.getInstance().postMain(Runnable {
                        logger.addExtra("resetRevealHintTimer() show")
                        val revealLabel = QuestionOnboarding.ExerciseHint(QuestionOnboarding.ExerciseHint.HintType.REVEAL, LocalizationR.string.feedback_how_does_it_sound)
                        listener.showTooltip(revealLabel)
                        // Clearing the preference stops checkOnBoardings from arming the timer
                        // again.
                        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
                    })
                }
            }, 10000)
        }
    }

    /**
     * Hides the footer when no state is bound yet or the question is hidden. Otherwise it shows
     * the auto-advance onboarding once on a completed card if the parameter allows, launches
     * onboarding checks on the activity's lifecycle scope, and refreshes the controls. The cast
     * requires the context to be a BaseActivity.
     */
    private fun updateCard() {
        if (!::footer.isInitialized || footer.activeCard.question.hidden) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        if (footer.activeCard.isCompleted) {
            val type = OnBoardingType.auto_advance
            if (!PreferenceStore.getInstance().isOnBoardingShown(type.code) && ParameterStore.getInstance().getBoolean(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true)) {
                listener.showOnBoarding(type, null)
            }
        }

        // Onboarding checks are skipped entirely while input is blocked.
        if (!listener.isInputBlocked) {
            (context as BaseActivity).lifecycleScope.launch {
                checkOnBoardings()
            }
        }

        updateControls()
    }

    private fun updateControls() {
        updateState(footer.activeCard.actionButton, footer.activeCard.audioButton)
        // Keeps a pending reveal timer running only while the card is unanswered, unrevealed and
        // not a translation; in any other case the timer is cancelled.
        resetRevealHintTimer(false, !footer.activeCard.isCompleted && !footer.activeCard.isRevealed && !footer.activeCard.isTranslation)
        // Show the voice button only when voice input is available and enabled
        if (!footer.activeCard.isTranslation && SpeechAvailability.getInstance().isAvailable(context) && PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true)) {
            views.voiceButton().visibility = View.VISIBLE
        } else {
            views.voiceButton().visibility = View.GONE
        }
    }

    fun setListener(l: FooterListener) {
        listener = l
    }

    /**
     * Delegates to the tutor view's hideIfVisible and returns its result.
     */
    fun isTutorShowing(): Boolean {
        return views.tutorView().hideIfVisible()
    }

    fun hideTutorIfVisible(animate: Boolean) {
        if (animate && views.tutorView().visibility == View.VISIBLE) {
            views.tutorView().hide(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the reveal timer without rescheduling, so no tooltip fires for a detached
        // footer.
        resetRevealHintTimer(false, false)
    }

    /**
     * Cross-fades the overlays in sequence: the outgoing one fades over 200 ms, and the incoming
     * one starts only in its completion callback, so the two never fade at once. The active state
     * also switches the button background, tints the mic icon and pulses it.
     */
    fun onVoiceActive(voiceActive: Boolean) {
        logger.addExtra("onVoiceActive " + voiceActive)
        if (voiceActive) {
            UiUtilsK.fadeViewWithCallback(views.textOverlay(), false, 200) {
                UiUtilsK.fadeViewWithCallback(views.voiceOverlay(), true, 200, null)
            }
            val anim = AnimationUtils.loadAnimation(context, R.anim.mic_pulse_in)
            views.voiceButton().setBackgroundResource(R.drawable.voice_button_bg_active)
            views.voiceIcon().setColorFilter(context.getColor(R.color.voiceIconActive))
            views.voiceIcon().startAnimation(anim)
        } else {
            UiUtilsK.fadeViewWithCallback(views.voiceOverlay(), false, 200) {
                UiUtilsK.fadeViewWithCallback(views.textOverlay(), true, 200, null)
            }
            views.voiceButton().setBackgroundResource(R.drawable.voice_button_bg)
            views.voiceIcon().setColorFilter(UiUtils.resolveThemeColor(context, R.attr.voiceIconTint))
            views.voiceIcon().clearAnimation()
        }
    }

    /**
     * Host callbacks. isInputBlocked gates onboarding, tooltips and tutor auto-show;
     * isTutorEnabled and setTutorShown coordinate the tutor panel; diacriticsView supplies the
     * picker used by showDiacritics.
     */
    interface FooterListener {
        fun isTutorEnabled(): Boolean
        val isInputBlocked: Boolean
        val diacriticsView: DiacriticsView
        fun showOnBoarding(type: OnBoardingType, data: Any?)
        fun setTutorShown(show: Boolean)
        fun onHintEvent(msg: LearnCardsModel.HintMessage)
        fun onDiacriticPicked(s: String)
        fun showTooltip(hint: QuestionOnboarding.ExerciseHint)
        fun onBackRequested()
    }

    /**
     * The state is stored before updateCard reads it, and the final reset restarts any pending
     * reveal timer for the new card.
     */
    fun bindFooter(footer: LearnCardsModel.HistoryState) {
        this.footer = footer
        updateCard()
        resetRevealHintTimer(false, true)
    }

    /**
     * A null form hides the synonym view after the same 300 ms delay that showSynonym uses before
     * showing it.
     */
    fun bindSynonym(syn: LearnCardsModel.WrongForm?) {
        if (syn != null) {
            showSynonym(syn.word, syn.s)
        } else {
            views.synonymView().postDelayed({ views.synonymView().hide() }, 300)
        }
    }

    /**
     * A non-null state goes through showTutor, which hides a panel that is already visible and
     * otherwise opens it; null hides a visible panel.
     */
    fun bindTutorState(state: LearnCardsModel.EmptyState?) {
        if (state != null) {
            showTutor()
        } else if (views.tutorView().visibility == View.VISIBLE) {
            views.tutorView().hide(true)
        }
    }

    fun getRevealButton(): View {
        return views.revealButton()
    }

    fun getVoiceButton(): View {
        return views.voiceButton()
    }


    /**
     * Tutor listener: when the panel toggles, it marks the tutor as shown only if the footer is
     * idle. It keeps a reference to the footer for its whole lifetime.
     */
    class TutorDismissCallback(val view: GuessFooterView) : LearnTutorView.TutorListener {
        override fun onToggle() {
            if (view.isIdle) {
                view.listener.setTutorShown(true)
            }
        }
    }
}

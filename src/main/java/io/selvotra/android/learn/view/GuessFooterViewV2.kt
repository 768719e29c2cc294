/*
 * Drives the footer under a guess screen: it holds an idiom set through setIdiom, lets the learner
 * submit typed or spoken guesses, reveal the answer, play audio and move on, and records each
 * action in the idiom's history. Every change funnels through updateState, which derives a
 * ButtonState and a SpeakerState from isAnswered, isLoading, the auto-advance setting and the
 * current input; applyState then makes the buttons match. Guess, reveal and audio set isLoading
 * and clear it in their completion callbacks, which call updateState again. A reveal-hint timer, a
 * speech recognizer and several Preferences flags are shared across calls; setListener must come
 * before setIdiom, and setIdiom before the other public methods, because listener and idiom are
 * lateinit.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import io.selvotra.android.learn.Diacritics
import io.selvotra.android.learn.Hints
import io.selvotra.android.learn.R
import io.selvotra.android.learn.SpeechRecognitionListener
import io.selvotra.android.learn.databinding.GuessFooterBinding

import io.selvotra.android.base.ActivityHelper
import io.selvotra.android.base.R as BaseR
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.data.Idiom
import io.selvotra.android.base.data.Preferences
import io.selvotra.android.base.data.events.GuessEvents
import io.selvotra.android.base.logging.Logger
import io.selvotra.android.base.utils.AnalyticsHelper
import io.selvotra.android.base.utils.AudioHelper
import io.selvotra.android.base.utils.CourseStats
import io.selvotra.android.base.utils.GuessHelper
import io.selvotra.android.base.utils.MainThreadHandler
import io.selvotra.android.base.utils.SpeechInputHelper
import io.selvotra.android.base.utils.SubscriptionHelper
import io.selvotra.android.base.utils.UserSettings
import io.selvotra.android.base.utils.Utils
import io.selvotra.android.base.utils.VariationHelper
import io.selvotra.android.base.utils.ViewUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * A FrameLayout that inflates its own layout and is driven from outside: the host passes idioms in
 * through setIdiom and forwards keyboard, text, permission and primary-action events to the public
 * methods.
 */
class GuessFooterViewV2 : FrameLayout {

    private val logger = Logger(GuessFooterViewV2::class.java.simpleName)

    /**
     * Inflated and attached to this view in the three-argument constructor, which the two-argument
     * one delegates to, so every binding access below can assume it exists.
     */
    private val binding: GuessFooterBinding
    /**
     * Set through setListener; setIdiom, updateState and applyState call it, so it must be set
     * before the first setIdiom or those calls throw.
     */
    private lateinit var listener: FooterListener

    /**
     * Current idiom, assigned only in setIdiom when a different non-null idiom arrives outside
     * review mode. Most methods read it unguarded, so they must not run before that first
     * assignment; only onMic checks isInitialized.
     */
    private lateinit var idiom: Idiom

    /**
     * Copied from setIdiom together with isReviewing; while either is true, submitGuess and
     * onRevealPressed refuse to act, and an answered idiom gets no primary button in updateState.
     */
    private var isAnswered = false
    private var isReviewing = false
    /**
     * True while a reveal, a guess submission or audio playback is running; their callbacks clear
     * it. updateState maps it to the PLAYING speaker, and playAudio ignores taps while it is set.
     */
    private var isLoading = false

    /**
     * Last states computed by updateState and passed to applyState; onPrimaryAction dispatches on
     * buttonState.
     */
    private var buttonState = ButtonState.NONE
    private var speakerState = SpeakerState.NONE

    /**
     * Non-null only while a ten-second countdown for the reveal tooltip is pending;
     * resetRevealHintTimer cancels and replaces it.
     */
    private var revealHintTimer: Timer? = null

    /**
     * The recognizer currently listening. It is set to null before being destroyed, both in
     * stopMic and when results arrive, and the results callback returns early when it is already
     * null, so results that arrive after a stop are dropped.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Set once listening starts; setIdiom uses it to start the microphone again for the next idiom
     * that is not yet correct, and stopMic and onMicResults clear it.
     */
    private var isListening = false

    /**
     * Chooses which single primary button applyState shows: reveal, enter or next, or none of
     * them.
     */
    enum class ButtonState {
        NONE,
        REVEAL,
        ENTER,
        NEXT,
    }

    /**
     * Chooses the audio button icon; AUDIO_OFF replaces any visible state when audio is disabled,
     * and NONE hides the button.
     */
    enum class SpeakerState {
        NONE,
        LISTEN,
        PLAYING,
        AUDIO_OFF
    }

    /**
     * One recorded try; reveal stores a null text with score 0 and isCorrect false.
     */
    class Attempt(val text: String?, val score: Float, val isCorrect: Boolean)

    /**
     * Callbacks into the component hosting the footer. isBlocked gates the tooltip, onboarding,
     * keyboard and tutor steps here, and showTooltip returns whether the tooltip was shown, so
     * one-time flags are cleared only on success.
     */
    interface FooterListener {
        fun onLearnProgress(id: Int)
        fun goNext()
        fun onUpdate()
        fun requestRecordPermission()
        fun isKeyboardShown(): Boolean
        fun isBlocked(): Boolean
        fun showTooltip(tooltip: Hints.Tooltip): Boolean
        fun showOnboarding(type: GuessHelper.OnboardingType, tooltip: Any?)
        fun diacriticsView(): DiacriticsView
        fun guessContextView(): GuessContextView?
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = GuessFooterBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setListener(listener: FooterListener) {
        this.listener = listener
    }

    /**
     * Entry point for the enter button and onPrimaryAction. Guessing is allowed only while the
     * idiom is unfinished and the footer is neither reviewing nor answered; any other call only
     * logs an error.
     */
    fun submitGuess() {
        if (!idiom.isFinished() && !isReviewing && !isAnswered) {
            guess()
        } else {
            logger.logError("error")
        }
    }

    /**
     * Moves on only once the idiom is finished; both the next and the continue buttons end here.
     */
    fun onNextPressed() {
        if (idiom.isFinished()) {
            listener.goNext()
        } else {
            logger.logError("error")
        }
    }

    /**
     * Records deletions and typing as history events without an attempt, so the first-guess fields
     * of the history stay untouched; nothing is recorded after the idiom is finished.
     */
    fun onTextDeleted(lastTextBeforeDelete: String) {
        if (!idiom.isFinished()) {
            addAttempt(null, GuessEvents.Deleted(lastTextBeforeDelete))
        }
    }

    fun onTextInput(s: String) {
        if (!idiom.isFinished()) {
            addAttempt(null, GuessEvents.TextInput(s))
        }
    }

    /**
     * Receives the result of the record-audio request made through requestRecordPermission. On
     * grant, onMic is posted rather than called, so it runs after the current callback returns; on
     * denial the voice input preference is turned off, which makes updateState hide the mic button
     * from then on.
     */
    fun onMicPermission(granted: Boolean) {
        if (granted) {
            Toast.makeText(context, BaseR.string.voice_input_permission_granted, Toast.LENGTH_SHORT).show()
            post {
                onMic()
            }
            AnalyticsHelper.trackEvent("SpeakingAlternativeInput", "PermissionAskYes", null)
        } else {
            Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", false)
            Toast.makeText(context, BaseR.string.voice_input_permission_denied, Toast.LENGTH_LONG).show()
            AnalyticsHelper.trackEvent("SpeakingAlternativeInput", "PermissionAskNo", null)
        }
    }

    /**
     * Reacts only to the keyboard appearing: an open tutor panel is hidden so the two do not
     * overlap.
     */
    fun onKeyboardShown(isKeyboardShown: Boolean) {
        if (isKeyboardShown) {
            if (binding.tutorView.visibility == View.VISIBLE) {
                binding.tutorView.hide(false)
            }
        }
    }

    /**
     * Binds a new idiom. Click listeners are wired on the very first call only, detected by idiom
     * not yet being initialized. A null idiom or review mode hides the footer and returns without
     * changing any stored field. An idiom equal to the current one does nothing, so repeated calls
     * are harmless; a different one resets the flags, keyboard, tutor and tooltips and then
     * recomputes the buttons.
     */
    fun setIdiom(idiom: Idiom?, isAnswered: Boolean, isReviewing: Boolean) {
        if (!::idiom.isInitialized) {
            setupClickListeners()
        }
        if (idiom == null || isReviewing) {
            visibility = View.GONE
            return
        }

        if (!::idiom.isInitialized || idiom != this.idiom) {
            this.idiom = idiom
            this.isAnswered = isAnswered
            this.isReviewing = isReviewing

            visibility = View.VISIBLE

            // For an unanswered idiom the keyboard check runs 300 ms later and only if the host is
            // not blocked; for an answered one the auto-advance onboarding is shown once, and only
            // while auto-advance is on, which defaults to true.
            if (!isAnswered) {
                postDelayed({ if (!listener.isBlocked()) Utils.shouldHideKeyboard(context) }, 300)
            } else {
                if (!Preferences.getInstance().isOnboardingShown(GuessHelper.OnboardingType.auto_advance) && UserSettings.getInstance().getBoolean(UserSettings.AUTO_ADVANCE, true)) {
                    listener.showOnboarding(GuessHelper.OnboardingType.auto_advance, null)
                }
            }

            if (binding.tutorView.visibility == View.VISIBLE) {
                binding.tutorView.hide(true)
            }
            if (!listener.isBlocked()) {
                // Posted so tooltips are worked out after the current message finishes; skipped
                // entirely while the host is blocked.
                post {
                    showTooltips()
                }
            }
            // Voice input carries over: if the learner was listening and the new idiom is not
            // already correct, onMic starts a fresh recognizer for it.
            if (!idiom.isCorrect() && isListening) {
                onMic()
            }
            updateState()
        }
    }

    fun isTutorOpen(): Boolean {
        return binding.tutorView.isOpen()
    }

    /**
     * Reached from the guess callback's onVariationProgress. A completed variation opens its
     * completion screen by uuid; whether or not one opened, the listener's goNext runs unless
     * isManualAdvance holds.
     */
    fun onVariationCompleted(languageSetId: Int) {
        val set = VariationHelper.getCompletedVariation(languageSetId)

        if (set != null) {
            val intent = ActivityHelper.createIntent(context, "io.selvotra.android.variations.activity.VariationCompletedActivity")
            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", set.uuid)
            context.startActivity(intent)
        }

        if (isManualAdvance()) {
            return
        }

        listener.goNext()
    }

    /**
     * Recomputes the buttons, tells the host to update and restarts the reveal-hint countdown only
     * if one was already running, because the first flag is false and the second true.
     */
    fun refresh() {
        updateState()
        listener.onUpdate()
        resetRevealHintTimer(false, true)
    }

    /**
     * Tooltip type 1 points at the reveal button and type 4 at the mic button, matching the
     * tooltips built in resetRevealHintTimer and showTooltips; every other type is resolved by the
     * context view, and null comes back when that view is absent.
     */
    fun findTooltipView(tooltip: Hints.Tooltip): View? {
        return when (tooltip.type()) {
            1 -> {
                binding.revealButton
            }
            4 -> {
                binding.micButton
            }
            else -> {
                listener.guessContextView()?.findTooltipView(tooltip)
            }
        }
    }

    /**
     * Turns the two states into visibilities; the button branch shows at most one of enter, reveal
     * and next. The status icon, continue button, diacritics button and tutor button that follow
     * are derived from the idiom and isAnswered, not from the states passed in.
     */
    private fun applyState(buttonState: ButtonState, speakerState: SpeakerState) {
        logger.log("onUpdated() $buttonState $speakerState")

        when (buttonState) {
            ButtonState.REVEAL -> {
                binding.enterButton.visibility = View.GONE
                binding.revealButton.visibility = View.VISIBLE
                binding.nextButton.visibility = View.GONE
            }
            ButtonState.ENTER -> {
                binding.enterButton.visibility = View.VISIBLE
                binding.revealButton.visibility = View.GONE
                binding.nextButton.visibility = View.GONE
            }
            ButtonState.NEXT -> {
                binding.enterButton.visibility = View.GONE
                binding.revealButton.visibility = View.GONE
                binding.nextButton.visibility = View.VISIBLE
            }
            ButtonState.NONE -> {
                binding.enterButton.visibility = View.GONE
                binding.revealButton.visibility = View.GONE
                binding.nextButton.visibility = View.GONE
            }
            else -> {
            }
        }

        when (speakerState) {
            SpeakerState.LISTEN -> {
                binding.audioButton.visibility = View.VISIBLE
                binding.audioButton.setImageResource(R.drawable.ic_speaker)
            }
            SpeakerState.PLAYING -> {
                binding.audioButton.visibility = View.VISIBLE
                binding.audioButton.setImageResource(R.drawable.ic_speaker_playing)
            }
            SpeakerState.AUDIO_OFF -> {
                binding.audioButton.visibility = View.VISIBLE
                binding.audioButton.setImageResource(R.drawable.ic_speaker_off)
            }
            SpeakerState.NONE -> {
                binding.audioButton.visibility = View.GONE
            }
            else -> {
            }
        }

        // A finished idiom shows the check icon tinted with the accent colour when correct and
        // with the status_icon colour otherwise; an unfinished one hides it.
        if (idiom.isFinished()) {
            binding.statusIcon.visibility = View.VISIBLE
            if (idiom.isCorrect()) {
                binding.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.ic_check, ViewUtils.getColorFromAttr(context, R.attr.accentColor)))
            } else {
                binding.statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.ic_check, context.resources.getColor(R.color.status_icon)))
            }
        } else {
            binding.statusIcon.visibility = View.GONE
        }

        if (isAnswered) {
            binding.continueButton.visibility = View.VISIBLE
        } else {
            binding.continueButton.visibility = View.GONE
        }

        // The diacritics button needs an unfinished idiom, a letter set for the course language
        // and a non-zero icon resource, all three.
        val ls = Diacritics.getInstance().getLetters(idiom.course().languageCode)
        val diacriticsRes = Diacritics.getInstance().getIconRes(idiom)
        if (!idiom.isFinished() && ls != null && diacriticsRes != 0) {
            binding.diacriticsButton.visibility = View.VISIBLE
            binding.diacriticsButton.setImageResource(diacriticsRes)

        } else {
            binding.diacriticsButton.visibility = View.GONE
        }

        // The tutor badge pulses only while there is new tutor content; otherwise its animation is
        // cleared so an earlier pulse does not keep running.
        if (LearnTutorView.isAvailable(idiom)) {
            binding.tutorButton.visibility = View.VISIBLE

            if (LearnTutorView.hasNewContent(idiom)) {
                binding.tutorBadge.visibility = View.VISIBLE

                val anim = AnimationUtils.loadAnimation(context, R.anim.tutor_badge_pulse)
                binding.tutorBadge.startAnimation(anim)
            } else {
                binding.tutorBadge.visibility = View.GONE
                binding.tutorBadge.clearAnimation()
            }
        } else {
            binding.tutorButton.visibility = View.GONE
        }

        // Checked on every state update, so the tutor may open by itself after any updateState
        // when LearnTutorView allows it and the host is not blocked.
        if (!listener.isBlocked() && LearnTutorView.shouldOpenAutomatically(idiom, isAnswered)) {
            showTutor()
        }
    }

    /**
     * Runs once per view, from the first setIdiom. The next and continue buttons share
     * onNextPressed, and the cancel button on the voice overlay calls stopMic.
     */
    private fun setupClickListeners() {
        binding.enterButton.setOnClickListener {
            submitGuess()
        }
        binding.revealButton.setOnClickListener {
            onRevealPressed()
        }
        binding.nextButton.setOnClickListener {
            onNextPressed()
        }
        binding.continueButton.setOnClickListener {
            onNextPressed()
        }
        binding.audioButton.setOnClickListener {
            playAudio()
        }
        binding.diacriticsButton.setOnClickListener {
            openDiacritics()
        }
        binding.voiceInputCancelButton.setOnClickListener { stopMic() }
        binding.tutorButton.setOnClickListener {
            showTutor()
        }
        binding.micButton.setOnClickListener {
            onMic()
        }

        // Visibility changes inside the normal input container animate over 250 ms, which the
        // voice cross-fade relies on for the row's own children.
        binding.normalInputContainer.layoutTransition.setDuration(250)
    }

    /**
     * Toggles the tutor panel: a visible panel is hidden, otherwise it opens only when
     * LearnTutorView.isAvailable allows it for this idiom. Opening marks the tutor as seen on the
     * idiom and stores -1 as the badge counter.
     */
    private fun showTutor() {
        logger.log("onTutorView()")
        if (binding.tutorView.visibility == View.VISIBLE) {
            binding.tutorView.hide(true)
        } else {
            if (LearnTutorView.isAvailable(idiom)) {
                // Sizes the panel from the full screen height minus the footer and 50 dp, with a
                // floor of 250 dp. For example a 2000 px screen, a 300 px footer and 150 px for 50
                // dp give height 1550; if 250 dp comes to 750 px, maxHeight is max(750, 775) =
                // 775. When the panel closes, the keyboard returns unless the host is blocked or
                // shouldHideKeyboard returns true.
                val show = {
                    val dm = Resources.getSystem().displayMetrics
                    val height = dm.heightPixels - binding.footerContainer.height - ViewUtils.dpToPx(context, 50f)
                    val maxHeight = Math.max(ViewUtils.dpToPx(context, 250f), height / 2)

                    binding.tutorView.show(idiom, maxHeight, height, object : LearnTutorView.Listener {
                        override fun onClosed() {
                            if (!listener.isBlocked() && !Utils.shouldHideKeyboard(context)) {
                                listener.guessContextView()?.setKeyboardVisible(true)
                            }
                        }
                    })
                }

                // With the keyboard up, it is hidden first and the panel opens 300 ms later;
                // otherwise the panel opens at once.
                if (listener.isKeyboardShown()) {
                    listener.guessContextView()?.setKeyboardVisible(false)

                    postDelayed({
                        show()
                    }, 300)
                } else {
                    show()
                }

                idiom.setTutorSeen(true)

                // Hide any existing tutor attention counter
                Preferences.getInstance().putLong("io.selvotra.android.data.PS.KEY_TUTOR_ATTENTION_BADGE_COUNT", -1L)
            }
        }
    }

    /**
     * Starts voice input. Without an active subscription the paywall opens instead, which casts
     * the context to BaseActivity. Nothing happens before an idiom is set or once it is finished.
     * Without the record-audio permission the host is asked for it, and onMicPermission calls back
     * here on grant.
     */
    private fun onMic() {
        if (!SubscriptionHelper.isActive()) {
            Utils.openPaywall(context as BaseActivity, "voice-input")
            return
        }

        if (!::idiom.isInitialized || idiom.isFinished()) {
            return
        }

        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            logger.log("onMic()")

            // Any previous recognizer is destroyed so only one listens at a time; the new one is
            // stored in speechRecognizer after startListening, even if starting threw.
            speechRecognizer?.destroy()
            val sr = SpeechRecognizer.createSpeechRecognizer(context)
            sr.setRecognitionListener(object : SpeechRecognitionListener() {
                // Handles the first delivery only: it clears speechRecognizer before destroying
                // the recognizer, so a later delivery, or one after stopMic, finds null and
                // returns. A null bundle is passed on as null results with an empty confidence
                // array.
                override fun onSpeechResults(results: Bundle?) {
                    if (speechRecognizer == null) {
                        return
                    }
                    speechRecognizer = null
                    sr.destroy()

                    var resultsList: ArrayList<String>? = null
                    var confidenceArray: FloatArray? = floatArrayOf()
                    if (results != null) {
                        resultsList = results.getStringArrayList("results_recognition")
                        confidenceArray = results.getFloatArray("confidence_scores")
                    }

                    onMicResults(resultsList, confidenceArray)
                    setVoiceActive(false)
                    (context as BaseActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            })

            try {
                // Asks for free-form recognition in the course language only, with up to five
                // alternatives, which onMicResults then scores one by one.
                val i = Intent("android.speech.action.RECOGNIZE_SPEECH")
                i.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                i.putExtra("android.speech.extra.LANGUAGE", idiom.course().languageCode)
                i.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", idiom.course().languageCode)
                i.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", true)
                i.putExtra("android.speech.extra.MAX_RESULTS", 5)
                i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", arrayOf<String>())

                // Once listening starts, the voice overlay replaces the normal input and the
                // screen is kept on; both are undone in the results callback and in stopMic.
                sr.startListening(i)
                setVoiceActive(true)

                (context as BaseActivity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                isListening = true
            } catch (e: Exception) {
                logger.logException(e)
            }

            speechRecognizer = sr
        } else {
            logger.logError("onMic(), no permission")
            listener.requestRecordPermission()
        }
    }

    /**
     * Scores each alternative against the idiom's word and every accepted answer, keeps the best
     * one, records all alternatives as a SpeechInput event and, when the best alternative
     * normalizes to exactly the text it matched, types it into the input and submits it through
     * guess. Failed calls are counted on the idiom: the third shows a too-many-attempts toast and
     * resets the count, while a null or empty result list shows an error toast, with a separate
     * message the first time ever.
     */
    fun onMicResults(results: ArrayList<String>?, confidenceScores: FloatArray?) {
        // The count rises on every call, successful ones included, because the limit check below
        // is reached only when no guess was made.
        idiom.setSpeechInputCount(idiom.speechInputCount() + 1)

        logger.log("onMicResults() speechInputCount: ${idiom.speechInputCount()}")

        // Starting at -1 lets the first non-empty alternative scoring above -1 become the best.
        var maxSpeechEvalResult = -1f
        var bestResultTrue: String? = null
        var bestResultGuess: String? = null
        var bestResultRaw: String? = null

        val answers = idiom.contextInfo().answers()
        val speechResults = ArrayList<GuessEvents.SpeechResult>()

        val strict = UserSettings.getInstance().getBoolean(UserSettings.STRICT_DIACRITICS, false)

        if (results != null) {
            val n = results.size - 1
            for (i in 0..n) {
                val s = results[i]

                // Empty alternatives are skipped entirely, so they get no SpeechResult entry
                // either.
                if (TextUtils.isEmpty(s)) {
                    continue
                }

                var tv = GuessHelper.getInstance().normalize(idiom.word(), strict)
                val gv = GuessHelper.getInstance().normalize(s, strict)

                var eval = GuessHelper.getInstance().evaluate(tv, gv)

                // An accepted answer replaces the target only when it scores strictly higher, so
                // on a tie the word itself stays the target.
                if (answers != null) {
                    for (s1 in answers) {
                        val tv1 = GuessHelper.getInstance().normalize(s1, strict)
                        val eval1 = GuessHelper.getInstance().evaluate(tv1, gv)
                        if (eval1 > eval) {
                            tv = tv1
                            eval = eval1
                        }
                    }
                }

                logger.log("voice result: $s, evaluation: $eval")
                // Strictly greater again: among alternatives with equal scores, the earliest in
                // the recognizer's list wins.
                if (eval > maxSpeechEvalResult) {
                    maxSpeechEvalResult = eval
                    bestResultTrue = tv
                    bestResultGuess = gv
                    bestResultRaw = s
                }

                // The confidence is read at the same index as the alternative, with 0 when the
                // bundle carried no score array.
                speechResults.add(GuessEvents.SpeechResult(s, confidenceScores?.get(i) ?: 0f))
            }
        }

        // Recorded even when nothing was recognized, with an empty raw text in that case.
        idiom.history().events().add(GuessEvents.SpeechInput(bestResultRaw ?: "", speechResults))

        if (bestResultRaw != null && bestResultRaw.isNotEmpty()) {
            val v = listener.guessContextView()?.input
            if (v != null) {
                v.setText(bestResultRaw)
                v.setSelection(v.length())
            }

            // Example: the word normalizes to gato and the best alternative to gatos; the texts
            // differ, so the input shows the alternative but nothing is submitted. Only an exact
            // normalized match calls guess, which reads the input just filled in.
            if (TextUtils.equals(bestResultGuess, bestResultTrue)) {
                guess()
                return
            }
        }

        // Example: with a count of 2 from earlier failures, this call makes it 3, shows the toast
        // and resets to 0; the next failure starts again at 1.
        if (idiom.speechInputCount() >= 3) {
            Toast.makeText(context, BaseR.string.voice_input_too_many_attempts, Toast.LENGTH_SHORT).show()
            idiom.setSpeechInputCount(0)
        } else if (results == null || results.size == 0) {
            var errorMessage = BaseR.string.voice_input_error
            if (!Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN", false)) {
                errorMessage = BaseR.string.voice_input_error_first
                Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN", true)
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }

        isListening = false
    }

    /**
     * Cross-fades between the normal input row and the voice overlay, and starts or clears the
     * pulsing indicator to match.
     */
    private fun setVoiceActive(isActive: Boolean) {
        logger.log("onVoiceActive $isActive")

        if (isActive) {
            fadeView(binding.normalInputContainer, false)
            fadeView(binding.voiceInputActiveContainer, true)
            val anim = AnimationUtils.loadAnimation(context, R.anim.voice_input_pulse)
            binding.voiceInputIndicator.startAnimation(anim)
        } else {
            fadeView(binding.normalInputContainer, true)
            fadeView(binding.voiceInputActiveContainer, false)
            binding.voiceInputIndicator.clearAnimation()
        }
    }

    /**
     * Every call cancels a pending countdown first. A new ten-second one starts when isFirstTip is
     * true, or when a countdown was already running and the second flag is true, so that flag can
     * restart but never start it. For example updateState passes (false, !isAnswered): a running
     * countdown restarts while unanswered, and none starts if none was running.
     */
    private fun resetRevealHintTimer(isFirstTip: Boolean, isGuessFailedAndFirstTip: Boolean) {
        val isStarted = revealHintTimer != null
        logger.log("resetRevealHintTimer() start: $isFirstTip, restart: $isGuessFailedAndFirstTip, isStarted: $isStarted")

        if (revealHintTimer != null) {
            val t = revealHintTimer!!
            t.cancel()
            t.purge()
            revealHintTimer = null
        }

        if (isFirstTip || (isStarted && isGuessFailedAndFirstTip)) {

            // TimerTask runs on the timer's own thread, so showing the reveal tooltip and clearing
            // the preference are posted to the main thread handler. Once the preference is false,
            // showTooltips no longer starts the countdown.
            revealHintTimer = Timer().also { it.schedule(object : TimerTask() {
                override fun run() {
                    MainThreadHandler.getInstance().post {
                        logger.log("resetRevealHintTimer() show")
                        listener.showTooltip(Hints.Tooltip(1, R.string.reveal_delay_tooltip))
                        Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
                    }
                }
            }, 10_000) }
        }
    }

    /**
     * Dispatches on the buttonState from the last updateState; in NONE it only logs.
     */
    fun onPrimaryAction() {
        when (buttonState) {
            ButtonState.ENTER ->
                submitGuess()
            ButtonState.NEXT ->
                onNextPressed()
            ButtonState.REVEAL ->
                onRevealPressed()
            else -> logger.logError("error: $buttonState")
        }
    }

    /**
     * Same guard as submitGuess: reveal only for an unfinished idiom outside review that is not
     * answered.
     */
    fun onRevealPressed() {
        if (idiom.isFinished() || isReviewing || isAnswered) {
            logger.logError("error")
        } else {
            reveal()
        }
    }

    /**
     * Records a failed attempt with a Revealed event, switches off the reveal delay tooltip, plays
     * the reveal through GuessHelper with isLoading held until its callback, shows hints with the
     * tip flag set, shows an empty failed result in the context view and cancels the reveal-hint
     * countdown.
     */
    private fun reveal() {
        logger.log("reveal()")

        // save failed attempt
        addAttempt(Attempt(null, 0f, false), GuessEvents.Revealed())
        Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)

        isLoading = true
        GuessHelper.getInstance().reveal(idiom, null, false, object : AudioHelper.Callback() {
            override fun onDone() {
                isLoading = false
                updateState()
            }
        })

        showHints(false, true, "")

        val contextView = listener.guessContextView()
        contextView?.showResult(null, false, 0f)
        updateState()

        resetRevealHintTimer(false, false)
    }

    /**
     * Answered: no button, with speaker PLAYING while loading and LISTEN otherwise. Unanswered
     * with auto-advance off and a finished idiom: NEXT, with PLAYING or LISTEN. Otherwise empty
     * input gives REVEAL, or no button with LISTEN when the idiom is already correct, and
     * non-empty input gives ENTER. Disabled audio turns any visible speaker into AUDIO_OFF.
     */
    private fun updateState() {
        if (isAnswered) {
            if (isLoading) {
                buttonState = ButtonState.NONE
                speakerState = SpeakerState.PLAYING
            } else {
                buttonState = ButtonState.NONE
                speakerState = SpeakerState.LISTEN
            }
        } else {
            // autoAdvance is true only when the AUTO_ADVANCE setting, on by default, is off and
            // the idiom is finished; it keeps the NEXT button so the learner moves on manually.
            val autoAdvance = !UserSettings.getInstance().getBoolean(UserSettings.AUTO_ADVANCE, true) && idiom.isFinished()
            if (isLoading) {
                buttonState = if (autoAdvance) ButtonState.NEXT else ButtonState.NONE
                speakerState = SpeakerState.PLAYING
            } else {
                if (autoAdvance) {
                    buttonState = ButtonState.NEXT
                    speakerState = SpeakerState.LISTEN
                } else {
                    val guessView = listener.guessContextView()
                    // A missing context view or input counts as empty input.
                    val canGuess = guessView?.input?.text?.isNotEmpty() ?: false
                    when {
                        !canGuess -> {
                            buttonState = if (idiom.isCorrect()) ButtonState.NONE else ButtonState.REVEAL
                            speakerState = if (!canGuess && idiom.isCorrect()) {
                                SpeakerState.LISTEN
                            } else {
                                SpeakerState.NONE
                            }
                        }
                        else -> {
                            buttonState = ButtonState.ENTER
                            speakerState = SpeakerState.NONE
                        }
                    }
                }
            }
        }

        // audio is disabled
        if (!AudioHelper.getInstance().isAudioEnabled() && speakerState != SpeakerState.NONE) {
            speakerState = SpeakerState.AUDIO_OFF
        }

        applyState(buttonState, speakerState)

        // Restarts a pending reveal-hint countdown while unanswered and cancels it once answered;
        // it never starts a new one.
        resetRevealHintTimer(false, !isAnswered)

        // The mic button shows only for an unfinished idiom when speech input is available and
        // voice input has not been switched off, as onMicPermission does on denial.
        if (!idiom.isFinished() && SpeechInputHelper.getInstance().isAvailable() && Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true)) {
            binding.micButton.visibility = View.VISIBLE
        } else {
            binding.micButton.visibility = View.GONE
        }
    }

    /**
     * Manual advance means auto-advance is off and the idiom itself does not ask to advance;
     * onVariationCompleted then leaves moving on to the learner.
     */
    private fun isManualAdvance(): Boolean {
        return !UserSettings.getInstance().getBoolean(UserSettings.AUTO_ADVANCE, true) && !idiom.shouldAdvance()
    }

    /**
     * Compares the typed text with the idiom's word after normalizing both under the strict
     * diacritics setting, so correct means equal normalized strings, while evaluate still yields a
     * score for wrong guesses. A wrong guess on a non-flashcard that matches an answer or synonym
     * goes to onSynonym and returns before any attempt is recorded or submitted.
     */
    private fun guess() {
        logger.log("guess()")

        val guess = listener.guessContextView()?.input?.text?.toString() ?: ""
        val actual = idiom.word()

        val strict = UserSettings.getInstance().getBoolean(UserSettings.STRICT_DIACRITICS, false)
        val guessView = GuessHelper.getInstance().normalize(guess, strict)
        val actualView = GuessHelper.getInstance().normalize(actual, strict)

        logger.log("guess() guess: $guess, normalizedGuess: $guessView, actual: $actualView")

        var isCorrect: Boolean = TextUtils.equals(guessView, actualView)
        val eval = GuessHelper.getInstance().evaluate(actualView, guessView)

        if (!isCorrect && !idiom.isFlashcard()) {
            // maybe it is one of the synonyms
            val similar = getSimilarAnswers()

            similar.forEach {
                val sv = GuessHelper.getInstance().normalize(it, strict)
                if (TextUtils.equals(sv, guessView)) {
                    onSynonym(actual, it)

                    return
                }
            }
        }

        // The feedback animation waits 300 ms; the attempt is then saved and submitted, with
        // isLoading held until onCompleted refreshes the state.
        binding.feedbackView.postDelayed({ binding.feedbackView.animateResult() }, 300)

        // save attempt
        addAttempt(Attempt(guess, eval, isCorrect), GuessEvents.Guessed(guess, if (isCorrect) "correct" else "incorrect", eval))

        isLoading = true

        GuessHelper.getInstance().submitGuess(idiom, guess, isCorrect, object : GuessHelper.GuessCallback() {
            override fun onCompleted() {
                super.onCompleted()
                isLoading = false
                updateState()
            }

            // Variation progress goes to the host and then to onVariationCompleted, which may open
            // a completion screen and advance.
            override fun onVariationProgress(id: Int) {
                listener.onLearnProgress(id)

                onVariationCompleted(id)
            }
        })

        showHints(isCorrect, false, guess)

        val contextView = listener.guessContextView()
        contextView?.showResult(guess, isCorrect, eval)
        updateState()

        // A wrong guess restarts a pending reveal-hint countdown; a correct one only cancels it.
        resetRevealHintTimer(false, !isCorrect)

        // After a correct guess the keyboard is hidden only when shouldHideKeyboard returns true.
        if (isCorrect && Utils.shouldHideKeyboard(context)) {
            listener.guessContextView()?.setKeyboardVisible(false)
        }
    }

    /**
     * Builds the alternatives for guess: the context answers copied into a new list, then the text
     * of each synonym. Either source may be null and is then skipped, so the list can be empty.
     */
    private fun getSimilarAnswers(): List<String> {
        val similar = if (idiom.contextInfo().answers() != null) {
            ArrayList<String>(idiom.contextInfo().answers())
        } else {
            ArrayList<String>()
        }

        idiom.contextInfo().synonyms()?.forEach {
            similar.add(it.text())
        }

        return similar
    }

    /**
     * Lets the current Hints object react to the answer and show its tooltip, plus its onboarding
     * after an accepted guess. When no onboarding was shown, an accepted guess goes on to the
     * diacritics check.
     */
    private fun showHints(isGuessAccepted: Boolean, showTip: Boolean, guess: String) {
        var isShown = false
        val h = Hints.current()
        logger.log("hints: $h")
        if (h != null) {
            h.onAnswer(isGuessAccepted, showTip)

            val s = h.getAnswerTooltip(isGuessAccepted, showTip)
            if (s != null) {
                listener.showTooltip(s)
            }

            if (isGuessAccepted) {
                val onboardingHint = h.getAnswerOnboarding()
                if (onboardingHint != null) {
                    listener.showOnboarding(GuessHelper.OnboardingType.onboarding, onboardingHint)
                    isShown = true
                }
            }
        }

        // show diacritics mistake tooltip?
        if (isGuessAccepted) {
            Hints.onGuessAccepted()
            if (!isShown) {
                checkDiacriticsMistake(!idiom.isCorrect(), guess)
            }
        }
    }

    /**
     * Only the first attempt fixes the history's correct flag, guess and evaluation; later
     * attempts are just appended to the guesses list. Example: revealing first stores a null
     * guess, 0 and incorrect, and a correct guess afterwards leaves them unchanged. Every call
     * adds its event, with or without an attempt.
     */
    private fun addAttempt(attempt: Attempt?, input: Any) {
        val history = idiom.history()
        if (attempt != null) {
            if (history.guesses().size == 0) {
                history.setCorrect(attempt.isCorrect)
                history.setGuess(attempt.text)
                history.setEvaluation(attempt.score)
            }

            history.guesses().add(attempt.text)
        }

        history.events().add(input)
    }

    /**
     * Clears the field before cancelling and destroying, so a results callback that still arrives
     * finds null and returns. The overlay, the screen-on flag and the listening state are reset
     * even when no recognizer existed.
     */
    private fun stopMic() {
        if (speechRecognizer != null) {
            val sr = speechRecognizer!!
            speechRecognizer = null
            sr.cancel()
            sr.destroy()
        }
        setVoiceActive(false)
        (context as BaseActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isListening = false
    }

    /**
     * Fading in sets the view visible at alpha 0 and animates to 1 over 200 ms. Fading out
     * animates to 0, then sets GONE and restores alpha 1, so a later plain visibility change shows
     * the view opaque.
     */
    private fun fadeView(view: View, show: Boolean) {
        if (show) {
            view.visibility = View.VISIBLE
            view.alpha = 0f
        }

        view.animate().alpha(if (show) 1f else 0f)
                .setListener(object : ViewUtils.AnimationEndListener() {
                    override fun onEnd() {
                        if (!show) {
                            view.visibility = View.GONE
                            view.alpha = 1f
                        }
                    }
                })
                .setDuration(200)
                .start()
    }

    // the common start of both words, at least one character
    private fun commonPrefixHint(word1: String, word2: String): String {
        // Example: house and horse share ho, so the hint is ho; cat and dog share nothing and
        // yield c, because a zero length is raised to 1.
        var len = 0
        val ml = Math.min(word1.length, word2.length)
        while (len < ml) {
            if (word1[len] != word2[len]) {
                break
            }
            len++
        }

        if (len == 0) {
            len = 1
        }

        val hint = word1.substring(0, len)
        logger.log("word: $word1, synonym: $word2, hint: $hint")

        return hint
    }

    /**
     * Ignored while anything is loading. An unfinished idiom plays its word audio and a finished
     * one its context audio; isLoading stays set until the playback callback, so the speaker shows
     * PLAYING meanwhile.
     */
    private fun playAudio() {
        if (isLoading) {
            return
        }

        // request audio
        var uri: Uri
        if (!idiom.isFinished()) {
            uri = AudioHelper.getInstance().getAudioUri(idiom.uuid(), idiom.wordInfo().audioId(), "word", idiom.course().uuid)
        } else {
            uri = AudioHelper.getInstance().getAudioUri(idiom.uuid(), idiom.contextInfo().audioId(), "context", idiom.course().uuid)
        }

        isLoading = true
        updateState()

        AudioHelper.getInstance().play(uri, object : AudioHelper.Callback() {
            override fun onDone() {
                isLoading = false
                updateState()
            }
        })
    }

    /**
     * Handles a guess equal to an answer or synonym rather than the word: shows the synonym in the
     * feedback view after 300 ms, puts the common prefix as a hint in the context view and records
     * a Synonym event. Once the synonym onboarding has been seen, the hint is highlighted after
     * one second; the first time, the onboarding is shown, both its primary and dismiss actions
     * highlight the hint, and it is marked shown at once.
     */
    private fun onSynonym(word1: String, word2: String) {
        val hint = commonPrefixHint(word1, word2)

        postDelayed(
                { binding.feedbackView.showSynonym(word2) },
                300)

        listener.guessContextView()?.showHint(hint)

        addAttempt(null, GuessEvents.Synonym(word2))

        if (Preferences.getInstance().isOnboardingShown(GuessHelper.OnboardingType.synonym)) {
            MainThreadHandler.getInstance().postDelayed({ listener.guessContextView()?.highlightHint(hint) }, 1000)
        } else {
            val onboarding = Hints.Onboarding(R.string.synonym_onboarding)
            onboarding.setDimBackground(true)
            onboarding.setPrimaryButtonText(R.string.synonym_onboarding_button)

            val h = Hints.Action { Hints.Result(Runnable {
                listener.guessContextView()?.highlightHint(hint)
            }) }
            onboarding.setPrimaryAction(h)
            onboarding.setDismissAction(h)

            listener.showOnboarding(GuessHelper.OnboardingType.synonym, onboarding)
            Preferences.getInstance().setOnboardingShown(GuessHelper.OnboardingType.synonym)
        }
    }

    /**
     * Counts calls in a preference and considers the onboarding only from the third call on,
     * provided it was never shown, the guess has diacritics errors against the word, the course
     * has at least 200 units in total and the user never set strict diacritics. The onboarding
     * text depends on the first argument.
     */
    private fun checkDiacriticsMistake(isGuessAccepted: Boolean, guess: String) {
        val mistakeCount = Preferences.getInstance().getLong("io.selvotra.android.data.PS.KEY_STRICT_DIACRITICS_MISTAKE_COUNT", 0L) + 1
        Preferences.getInstance().putLong("io.selvotra.android.data.PS.KEY_STRICT_DIACRITICS_MISTAKE_COUNT", mistakeCount)

        // show only once per lifetime
        if (mistakeCount <= 2 || Preferences.getInstance().isOnboardingShown(GuessHelper.OnboardingType.strict_diacritics)) {
            return
        }

        val mistakes = Diacritics.getDiacriticsErrors(guess, idiom.word())
        if (mistakes.isEmpty()) {
            return
        }

        // requires at least 200 units in total
        val r = CourseStats.getInstance().getTotals(idiom.course())

        // Missing totals count as 0 and so also stop here.
        if (r?.allUnits?.total?.toInt() ?: 0 < 200) {
            return
        }

        if (UserSettings.getInstance().isSet(UserSettings.STRICT_DIACRITICS)) {
            return
        }

        logger.log("show strict diacritics onboarding")
        val h = Hints.Onboarding(if (isGuessAccepted) R.string.strict_diacritics_onboarding_correct else R.string.strict_diacritics_onboarding_incorrect)
        h.setLarge(true)
        h.setDimBackground(true)
        h.setShowSkip(true)
        h.setPrimaryButtonText(R.string.strict_diacritics_enable)
        h.setPrimaryAction { strictHint() }
        h.setSecondaryButtonText(R.string.strict_diacritics_close)
        h.setSecondaryAction { closeHint() }
        h.setDismissAction { skipHint() }
        listener.showOnboarding(GuessHelper.OnboardingType.strict_diacritics, h)
    }

    /**
     * Primary action of the strict diacritics onboarding; its result is marked positive.
     */
    private fun strictHint(): Hints.Result {
        val h = Hints.Result(3)
        h.setPositive(true)
        return h
    }

    /**
     * The close and dismiss actions return the same result value.
     */
    private fun closeHint(): Hints.Result {
        return Hints.Result(2)
    }

    private fun skipHint(): Hints.Result {
        return Hints.Result(2)
    }

    /**
     * Runs posted from setIdiom and never for flashcards. The Hints tooltip for the idiom is shown
     * first; then only the first matching branch runs: the Hints onboarding, the flashcard intro,
     * the reveal countdown while its preference is still on, or the lesson onboarding. After that,
     * unless blocked, either the sets tooltip or the voice input tooltip is offered.
     */
    private fun showTooltips() {

        if (idiom.isFlashcard()) {
            return
        }

        var onboardingHint: Hints.Onboarding? = null
        val h = Hints.current()
        if (h != null) {
            onboardingHint = h.getIdiomOnboarding(idiom)

            val s = h.getIdiomTooltip()
            if (s != null) {
                listener.showTooltip(s)
            }
        }

        if (onboardingHint != null) {
            listener.showOnboarding(GuessHelper.OnboardingType.onboarding, onboardingHint)
        } else if (idiom.isFlashcard() && !Preferences.getInstance().isOnboardingShown(GuessHelper.OnboardingType.ft_intro)) {
            listener.showOnboarding(GuessHelper.OnboardingType.ft_intro, null)
        } else if (Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true) && h != null) {
            // Starts the ten-second reveal countdown; when the tooltip fires it switches this
            // preference off, so this branch is passed over later.
            resetRevealHintTimer(true, false)
        } else if (idiom.lesson() != null && idiom.lesson().startDate() != null &&
                (UserSettings.getInstance().getDateTime(UserSettings.LAST_LESSON)?.t(idiom.lesson().startDate()) != false)) {
            // Reached when the lesson has a start date and either no last lesson date is stored or
            // the t call on it did not return false; the start date is then stored as LAST_LESSON.
            listener.showOnboarding(GuessHelper.OnboardingType.lesson, null)
            UserSettings.getInstance().setDateTime(UserSettings.LAST_LESSON, idiom.lesson().startDate())
        }

        if (!listener.isBlocked()) {

            // The sets tooltip takes precedence over the voice tooltip; each flag changes only
            // when showTooltip reports the tooltip was shown, so a refused one is offered again
            // next time.
            val setsHint = Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", false)

            // The voice tooltip needs the mic button's conditions plus an unanswered idiom that
            // supports voice input and a tooltip not yet shown.
            val voiceHint = (!idiom.isFinished() && !isAnswered && SpeechInputHelper.getInstance().isAvailable() && Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true)) &&
                    !Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", false) && Utils.supportsVoiceInput(idiom)

            if (setsHint) {
                val hint = Hints.Tooltip(3, R.string.sets_tooltip)
                if (listener.showTooltip(hint)) {
                    Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", false)
                }
            } else if (voiceHint) {
                val hint = Hints.Tooltip(4, R.string.voice_input_tooltip)
                if (listener.showTooltip(hint)) {
                    Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true)
                }
            }
        }
    }

    /**
     * Opens the diacritics picker with the course's letters; each picked letter is inserted into
     * the context view's input through Utils.insertText, and picks are dropped when there is no
     * input.
     */
    private fun openDiacritics() {
        val view = listener.diacriticsView()
        view.show(Diacritics.getInstance().getLetters(idiom.course().languageCode)) { s ->
            val input = listener.guessContextView()?.input ?: return@show

            Utils.insertText(input, s)
        }
    }
}

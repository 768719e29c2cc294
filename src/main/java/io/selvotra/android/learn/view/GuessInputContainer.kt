/*
 * Links a text field for guessing an idiom's word to a Listener, and redraws the field once an
 * answer has been evaluated. The Listener hears about typed changes, debounced trimmed
 * submissions, deleted text, the keyboard's Done action, permission requests and voice listening
 * state. initViews must run first to attach the listener and text watcher; initCard then binds an
 * Idiom and resets per-card state, and showAnswer passes an evaluation to updateInputField, which
 * shows the target word in hintText with colour spans. Two java.util.Timer instances fire off the
 * main thread and post back to it: one re-shows the revealed word as a hint after a pause, the
 * other submits the text after a second without edits. Voice input uses a SpeechRecognizer whose
 * results onMicResults scores against the word and its synonyms.
 */
package io.selvotra.android.learn.view

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import difflib.DiffUtils
import difflib.Patch

import io.selvotra.android.base.R
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.data.Idiom
import io.selvotra.android.base.data.PersistentStorage
import io.selvotra.android.base.data.model.GuessData
import io.selvotra.android.base.logging.Logger
import io.selvotra.android.base.utils.AccessUtils
import io.selvotra.android.base.utils.AnalyticsUtils
import io.selvotra.android.base.utils.AnswerEvaluator
import io.selvotra.android.base.utils.FeatureSettings
import io.selvotra.android.base.utils.LocaleUtils
import io.selvotra.android.base.utils.MainThreadUtils
import io.selvotra.android.base.utils.SpeechUtils
import io.selvotra.android.base.utils.Utils
import io.selvotra.android.base.utils.ViewUtils
import io.selvotra.android.learn.HighlightUtils
import io.selvotra.android.learn.RecognitionListenerAdapter
import io.selvotra.android.learn.Tooltips
import io.selvotra.android.learn.databinding.GuessInputBinding

import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Expects a Context that is a BaseActivity, since voice input and stopListening cast it to adjust
 * the window flags and to open the upgrade screen.
 */
class GuessInputContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val log = Logger(GuessInputContainer::class.java.simpleName)
    private val binding: GuessInputBinding = GuessInputBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set only by initViews; stopListening and the text, editor and voice callbacks touch it, so
     * calling them before initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener

    /**
     * Holds the text from just before the first deletion in a run of deletions. It is handed to
     * onPendingCommit when the next insertion or answer arrives, or when the view detaches.
     */
    private var deletedText: String? = null
    /**
     * Word (or synonym) currently shown as a hint; when non-empty, each edit restarts the delayed
     * hint check, and null or empty disables that check.
     */
    private var revealedText: String? = null
    private lateinit var idiom: Idiom
    /**
     * One-shot timer for DelayedCheckTask; it is replaced on every edit and cancelled whenever the
     * card's state changes.
     */
    private var hintTimer: Timer? = null
    /**
     * One-shot debounce timer for TrimmedSubmitTask; each edit cancels the old one, so only a
     * pause of one second submits.
     */
    private var submitTimer: Timer? = null
    /**
     * Non-null only while a recognition is in progress; the result callback and stopListening both
     * null it first, so a late result after a stop is ignored.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Stays true after a card is answered by voice so that initCard can restart listening on the
     * next unrevealed card; stopListening and onMicResults clear it.
     */
    private var listeningActive = false

    interface Listener {
        fun onInputChanged(text: String)
        fun onTextSubmitted(text: String)
        fun onPendingCommit(text: String)
        fun onEditorDone()
        fun onPermissionDenied()
        fun onListening(active: Boolean)
    }

    /**
     * Wires the Done key, the text watcher, the clear button and the mic button; call it once
     * before initCard, because later calls add another watcher.
     */
    fun initViews(listener: Listener) {
        log.debug("initViews()")

        this.listener = listener
        binding.input.setOnEditorActionListener(EditorActionHandler(listener))
        binding.input
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                        // text is being removed: remember it so it can be committed later
                        if (after < count) {
                            if (TextUtils.isEmpty(this@GuessInputContainer.deletedText)) {
                                this@GuessInputContainer.deletedText = sequence.toString()
                            }
                        } else {
                            // Any insertion or replacement ends a deletion run, so the remembered
                            // text is reported before the new characters land.
                            this@GuessInputContainer.commitPendingText()
                        }
                    }

                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(editable: Editable?) {
                        // While the answer is displayed the input is GONE, so changes made then do
                        // not notify the listener or restart timers.
                        if (binding.input.visibility == View.GONE) {
                            return
                        }

                        listener.onInputChanged(editable.toString())
                        updateIcon()

                        // Typing hides the hint at once; it comes back only if DelayedCheckTask
                        // later finds the input still contained in the word.
                        applyHintVisibility(false, false)
                        cancelHintTimer()
                        if (this@GuessInputContainer::idiom.isInitialized && !TextUtils.isEmpty(revealedText)) {
                            hintTimer = Timer()
                            // Fires 2000 ms after the last edit; only scheduled when a card is
                            // bound and a word has been revealed.
                            hintTimer!!.schedule(DelayedCheckTask(this@GuessInputContainer), 2000)
                        }

                        cancelSubmitTimer()
                        submitTimer = Timer()
                        // The submit timer field is assigned before the task is built, because the
                        // task captures that Timer in order to cancel it after running.
                        submitTimer!!.schedule(TrimmedSubmitTask(this@GuessInputContainer, listener), 1000)
                    }
                })

        binding.clearButton.setOnClickListener { clearInput() }
        binding.micButton.setOnClickListener { startVoiceInput() }
    }

    /**
     * Rebinding the same idiom keeps the typed text; a different idiom clears it. Pending
     * deletion, hint and timers are reset either way.
     */
    fun initCard(idiom: Idiom) {
        log.debug("initCard() ${idiom.word}")

        if (this::idiom.isInitialized && (idiom != this.idiom)) {
            clearInput()
        }

        this.idiom = idiom
        deletedText = null
        revealedText = null

        cancelHintTimer()
        cancelSubmitTimer()

        binding.input.isCursorVisible = true
        binding.input.visibility = View.VISIBLE
        binding.hintText.setTextColor(ViewUtils.getColorFromAttr(context, R.attr.guessInitialTextColor))
        binding.hintText.visibility = View.GONE
        binding.hintText.text = ""

        setInputBackgroundColor(
                ViewUtils.getColorFromAttr(
                        context,
                        R.attr.guessInputBackground
                )
        )
        // imeHintLocales exists only from API 24 (N), so older devices get no keyboard language
        // hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.input.imeHintLocales = LocaleList(LocaleUtils.toLocale(idiom.course.languageCode))
        }
        // A revealed card shows its word as a hint in the hint colour, and shows it at once if the
        // input is empty or still contained in the word.
        if (idiom.isRevealed) {
            binding.hintText.setTextColor(
                    ViewUtils.getColorFromAttr(
                            context,
                            R.attr.guessHintColor
                    )
            )
            binding.hintText.text = idiom.word
            revealedText = idiom.word
            cancelHintTimer()
            val word1 = getInputText()
            val word2: String = idiom.word
            if (compareWords(word1, word2)) {
                applyHintVisibility(
                        true,
                        true
                )
            }
        } else if (listeningActive) {
            startVoiceInput()
        }
        updateIcon()
    }

    /**
     * The evaluation and isCorrect come from the caller; this method only derives display data. A
     * null answer means the word was revealed without input, so updateInputField takes its reveal
     * branch.
     */
    fun showAnswer(answer: String?, isCorrect: Boolean, evaluation: Float) {
        log.debug("onAnswer() " + answer + " " + isCorrect)
        if (!::idiom.isInitialized) {
            return
        }
        val currentIdiom = idiom
        val word: String = currentIdiom.word
        var evaluationClosenessThreshold = 0.5f
        val includeFilterSameLetters = FeatureSettings.getInstance().isEnabled(FeatureSettings.FILTER_SAME_LETTERS, false)
        val text1: String? =
                AnswerEvaluator.getInstance().normalize(answer, includeFilterSameLetters)
        val text2: String = AnswerEvaluator.getInstance().normalize(word, includeFilterSameLetters)
        val lengthDifference: Int = Utils.getDistance(text1, text2)

        // A letter diff is built only for a wrong, non-empty answer that is either close enough
        // (evaluation ≥ 0.5) or far by distance (≥ 3). For example, evaluation 0.3 with distance 1
        // gives no diff, so the word is drawn in the plain wrong-text colour.
        val diff: Patch<String>? = if (!isCorrect && !TextUtils.isEmpty(text1) && (evaluation >= evaluationClosenessThreshold || lengthDifference >= 3)) {
            DiffUtils.diff(Utils.toCharList(text1), Utils.toCharList(text2))
        } else {
            null
        }
        // Counts as first try only when correct and the word was never revealed; this picks the
        // correct or retry background.
        val correctFirstTry = isCorrect && !currentIdiom.isRevealed
        val highlights: List<HighlightUtils.Range>? = if (isCorrect && answer != null) {
            HighlightUtils.getHighlights(answer, word)
        } else {
            null
        }

        cancelHintTimer()
        // Pending deleted text is reported before the field is cleared, so the user's earlier
        // attempt is not lost.
        commitPendingText()
        updateInputField(word, isCorrect, answer == null, correctFirstTry, diff, highlights)
        updateIcon()
    }

    fun getInputText(): String {
        return binding.input.text.toString()
    }

    fun setInputFocus(focus: Boolean) {
        if (focus) {
            requestFocus()
        }
        // Shows or hides the soft keyboard for the input; focus is requested only when showing.
        ViewUtils.setKeyboardVisible(context, focus, binding.input, null)
    }

    fun setInputText(str: String) {
        Utils.setText(binding.input, str)
    }

    /**
     * Undoes highlightSynonym: the synonym stays in hintText but returns to the faded hint style,
     * and it becomes the revealedText used by the delayed hint check.
     */
    fun removeSynonymHighlight(text: String) {
        log.debug("removeSynonymHighlight()")
        binding.input.isCursorVisible = true
        applyHintVisibility(true, true)
        binding.hintText.text = text
        revealedText = text
    }

    fun onPermissionResult(granted: Boolean) {
        if (granted) {
            Toast.makeText(
                    context,
                    R.string.voice_input_permission_granted,
                    Toast.LENGTH_SHORT
            )
                    .show()
            // Posted instead of called directly so that recognition starts after the permission
            // result has been handled.
            this@GuessInputContainer.post { this@GuessInputContainer.startVoiceInput() }
            AnalyticsUtils.trackEvent(
                    "SpeakingAlternativeInput",
                    "PermissionAskYes",
                    null
            )
        } else {
            // Denial turns voice input off in storage; updateIcon reads the same key and then
            // keeps the mic button hidden.
            PersistentStorage.getInstance()
                    .putBoolean(
                            "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED",
                            false
                    )
            Toast.makeText(
                    context,
                    R.string.voice_input_permission_denied,
                    Toast.LENGTH_LONG
            )
                    .show()
            updateIcon()
            AnalyticsUtils.trackEvent(
                    "SpeakingAlternativeInput",
                    "PermissionAskNo",
                    null
            )
        }
    }

    fun getTooltipAnchor(tooltip: Tooltips.Tooltip): View? {
        return when (tooltip.type) {
            2 -> binding.input
            4 -> binding.micButton
            else -> null
        }
    }

    /**
     * Pending deletions are reported and the hint timer stopped so that no hint task posts to a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        commitPendingText()
        cancelHintTimer()
    }

    /**
     * Safe to call when not listening: the recognizer part is skipped, but the listener is still
     * told listening stopped and the keep-screen-on flag is cleared.
     */
    fun stopListening() {
        if (speechRecognizer != null) {
            val recognizer: SpeechRecognizer? = speechRecognizer
            // Cleared before cancel so the result callback, which checks this field, ignores any
            // result that arrives afterwards.
            speechRecognizer = null
            recognizer!!.cancel()
            recognizer.destroy()
        }

        listener.onListening(false)
        (context as BaseActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        listeningActive = false
    }

    private fun commitPendingText() {
        // Null and empty both mean nothing to report, so empty deletions never reach
        // onPendingCommit.
        if (deletedText == null || deletedText!!.isEmpty()) {
            return
        }

        listener.onPendingCommit(deletedText!!)
        deletedText = null
    }

    private fun clearInput() {
        log.debug("clear()")
        // Clearing goes through the text watcher, so it can record deletedText and schedule
        // timers; callers such as updateInputField reset those afterwards.
        binding.input.text!!.clear()
    }

    private fun setInputBackgroundColor(color: Int) {
        // mutate() keeps the colour change from spreading to other views that share the same
        // background drawable; backgrounds that are not GradientDrawable are left unchanged.
        val drawable = getBackground().mutate()
        if (drawable is GradientDrawable) {
            drawable.setColor(color)
        }
    }

    /**
     * Consumes only the Done action; any other action returns false so the default handling still
     * runs.
     */
    private class EditorActionHandler(private val listener: Listener) : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false
            }

            listener.onEditorDone()
            return true
        }
    }

    private class DelayedCheckTask(private val container: GuessInputContainer) : TimerTask() {
        override fun run() {
            // Timer callbacks run on the Timer thread, so view reads are posted to the main
            // thread.
            MainThreadUtils.getInstance()
                    .post({ checkDelayed(container) })
        }

        private fun checkDelayed(container: GuessInputContainer) {
            val word1 = container.getInputText()
            val word2: String = container.idiom.word

            // refresh the hint
            if (container.compareWords(word1, word2)) {
                container.binding.hintText.text = container.revealedText
                container.applyHintVisibility(true, false)
            }
        }
    }

    private class TrimmedSubmitTask(
            private val container: GuessInputContainer,
            private val listener: Listener
    ) : TimerTask() {
        private val timer: Timer? = container.submitTimer

        override fun run() {
            // TimerTask runs on the Timer's own thread, so view access is posted to the main
            // thread. The task's own timer is then cancelled because the task is one-shot.
            MainThreadUtils.getInstance().post { trimAndSubmit(container, listener) }
            timer?.cancel()
        }

        private fun trimAndSubmit(container: GuessInputContainer, listener: Listener) {
            val subSequence: CharSequence = container.getInputText()

            // Empty input submits nothing; input made only of characters ≤ ' ' submits an empty
            // string, because start passes end and the slice is empty.
            if (!TextUtils.isEmpty(subSequence)) {
                // trim leading and trailing whitespace and control characters
                var start = 0
                var end = subSequence.length - 1
                var startFound = false
                // Scans inward from both ends, first to find the start and then to move the end
                // back. For "  cat \n", start stops at 2 and end at 4, so "cat" is submitted.
                while (start <= end) {
                    val c = subSequence[if (!startFound) start else end]
                    val isWhitespace = c <= ' '
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true
                        } else {
                            ++start
                        }
                    } else {
                        if (!isWhitespace) {
                            break
                        }
                        end--
                    }
                }
                listener.onTextSubmitted(subSequence.subSequence(start, end + 1).toString())
            }
        }
    }

    /**
     * removeBg forces a refresh even when visibility already matches, which restarts the fade and
     * colour animation; otherwise nothing happens unless visibility would change.
     */
    private fun applyHintVisibility(
            visible: Boolean,
            removeBg: Boolean
    ) {
        val currentlyVisible = binding.hintText.visibility == View.VISIBLE
        if (removeBg || (currentlyVisible != visible)) {
            log.debug("setHintVisible(): $visible")
            if (visible) {
                binding.hintText.visibility = View.VISIBLE
                binding.hintText.alpha = 1f
                // Animates from 0 to 1 and maps the fraction through ArgbEvaluator in
                // updateHintColor, fading the text colour into the hint colour over 300 ms.
                val colorAnim = ValueAnimator.ofFloat(0f, 1f)
                colorAnim.duration = 300
                val colorFrom = binding.hintText.currentTextColor
                val colorTo =
                        ViewUtils.getColorFromAttr(
                                context,
                                R.attr.guessHintColor
                        )
                if (colorFrom != colorTo) {
                    colorAnim.addUpdateListener { animator: ValueAnimator ->
                        updateHintColor(colorFrom, colorTo, animator)
                    }
                    colorAnim.start()
                }

                // Fades from full to half opacity, so a shown hint reads as a faint guide behind
                // the input; the end listener fixes the final state in case the animation is
                // interrupted.
                binding.hintText.animate()
                        .alpha(0.5f)
                        .setDuration(300)
                        .setListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        binding.hintText.visibility = View.VISIBLE
                                        binding.hintText.alpha = 0.5f
                                    }
                                }
                        )
                        .start()
                // The placeholder is removed while a hint is shown so the two texts do not
                // overlap.
                binding.input.hint = null
            } else {
                if (binding.hintText.visibility == View.VISIBLE) {
                    binding.hintText.animate()
                            .alpha(0f)
                            .setDuration(300)
                            .setListener(
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)
                                            binding.hintText.visibility = View.GONE
                                            binding.hintText.alpha = 1f
                                            // The placeholder comes back only after the fade-out
                                            // ends, so it never shows together with a hint that is
                                            // still fading.
                                            binding.input.hint =
                                                    context.getString(
                                                            R.string.guess_input_hint
                                                    )
                                        }
                                    }
                            )
                            .start()
                }
                binding.input.isCursorVisible = true
            }
        }
    }

    private fun updateHintColor(
            colorFrom: Int,
            colorTo: Int,
            animator: ValueAnimator
    ) {
        val progress = animator.animatedValue as Float
        val color = ArgbEvaluator().evaluate(progress, colorFrom, colorTo) as Int
        binding.hintText.setTextColor(color)
    }

    private fun updateIcon() {
        log.debug("updateIcon()")

        // The status icon and the mic depend on whether the card is answered; before initCard
        // nothing counts as answered.
        val hasTranslation = ::idiom.isInitialized && idiom.isAnswered
        if (hasTranslation) {
            binding.statusIcon.visibility = View.VISIBLE
            if (idiom.isRevealed) {
                binding.statusIcon.setImageDrawable(
                        ViewUtils.getTintedDrawable(
                                context,
                                R.drawable.ic_guess_revealed,
                                ViewUtils.getColorFromAttr(context, R.attr.guessHintColor)
                        )
                )
            } else {
                binding.statusIcon.setImageDrawable(
                        ViewUtils.getTintedDrawable(
                                context,
                                io.selvotra.android.learn.R.drawable.ic_guess_correct,
                                context.resources.getColor(io.selvotra.android.learn.R.color.guess_correct_icon)
                        )
                )
            }
        } else {
            binding.statusIcon.visibility = View.GONE
        }

        // Clear and mic buttons share one place: text shows clear; an empty field shows the mic
        // only if speech is available, voice input is enabled (default true) and the card is not
        // answered.
        if (getInputText().isNotEmpty()) {
            binding.clearButton.visibility = View.VISIBLE
            binding.micButton.visibility = View.GONE
        } else {
            binding.clearButton.visibility = View.GONE

            if (SpeechUtils.getInstance().isAvailable() &&
                            PersistentStorage.getInstance()
                                    .getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true) &&
                            !hasTranslation
            ) {
                binding.micButton.visibility = View.VISIBLE
            } else {
                binding.micButton.visibility = View.GONE
            }
        }
    }

    /**
     * manualInput is true when showAnswer received a null answer; the branches are correct, reveal
     * and wrong, and each ends with the target word in hintText.
     */
    private fun updateInputField(
            targetWord: String,
            isCorrect: Boolean,
            manualInput: Boolean,
            correctFirstTry: Boolean,
            diff: Patch<String>?,
            highlights: List<HighlightUtils.Range>?
    ) {
        log.debug(
                "updateInputField() word: " +
                        targetWord +
                        ' ' +
                        "isCorrect: " +
                        isCorrect +
                        " isReveal: " +
                        manualInput +
                        " correctFirstTry: " +
                        correctFirstTry
        )
        cancelHintTimer()
        commitPendingText()
        if (isCorrect) {
            // A correct answer leaves no hint to re-show, so clearing revealedText first also
            // keeps clearInput below from scheduling a hint timer.
            revealedText = null

            cancelHintTimer()
            if (correctFirstTry) {
                setInputBackgroundColor(
                        ViewUtils.getColorFromAttr(
                                context,
                                R.attr.guessCorrectBackground
                        )
                )
                binding.hintText.setTextColor(
                        context.resources.getColor(R.color.guess_correct_text)
                )
            } else {
                setInputBackgroundColor(
                        ViewUtils.getColorFromAttr(
                                context,
                                R.attr.guessCorrectRetryBackground
                        )
                )
                binding.hintText.setTextColor(
                        ViewUtils.getColorFromAttr(
                                context,
                                R.attr.guessHintColor
                        )
                )
            }
            val spannableSb: Spannable = SpannableStringBuilder(targetWord)
            if (highlights != null) {
                // Each Range from HighlightUtils gets its own colour span over the correct word.
                for (range in highlights) {
                    spannableSb.setSpan(
                            ForegroundColorSpan(
                                    context.resources.getColor(R.color.guess_highlight)
                            ),
                            range.start,
                            range.end,
                            33
                    )
                }
            }
            clearInput()
            binding.hintText.text = spannableSb
            binding.hintText.visibility = View.VISIBLE
            // The input is hidden after clearing; once it is GONE, the text watcher ignores
            // changes until initCard shows it again.
            binding.input.visibility = View.GONE
        } else if (manualInput) {
            binding.hintText.setTextColor(
                    ViewUtils.getColorFromAttr(
                            context,
                            R.attr.guessHintColor
                    )
            )
            val spannableSb: Spannable = SpannableStringBuilder(targetWord)
            binding.hintText.text = spannableSb
            clearInput()
            applyHintVisibility(true, true)
            // Set after clearInput, and the hint timer cancelled right after, because clearing
            // runs the text watcher and could schedule a hint check.
            revealedText = targetWord
            cancelHintTimer()
        } else {
            val spannable: Spannable = SpannableStringBuilder(targetWord)
            // With a diff the word gets highlighted letters in the hint colour; without one it is
            // drawn in the wrong-text colour with no spans.
            if (diff != null) {
                highlightDiffs(spannable, diff)
                binding.hintText.setTextColor(
                        ViewUtils.getColorFromAttr(
                                context,
                                R.attr.guessHintColor
                        )
                )
            } else {
                binding
                        .hintText
                        .setTextColor(getResources().getColor(R.color.guess_wrong_text))
            }
            binding.hintText.text = spannable
            clearInput()
            applyHintVisibility(true, true)
            revealedText = targetWord
            cancelHintTimer()
        }

        // clearInput above records the cleared text as a deletion and starts a submit timer; both
        // are discarded here so the shown answer is not committed or resubmitted.
        deletedText = null
        cancelSubmitTimer()
    }

    /**
     * The field is cancelled but kept; cancelling a Timer twice is harmless, so repeated calls are
     * fine.
     */
    private fun cancelHintTimer() {
        if (hintTimer != null) {
            hintTimer!!.cancel()
            hintTimer!!.purge()
        }
    }

    private fun cancelSubmitTimer() {
        if (submitTimer != null) {
            submitTimer!!.cancel()
            submitTimer!!.purge()
        }
    }

    /**
     * Shows a synonym at full opacity in the highlight colour over an empty, cursorless input.
     * Clearing revealedText stops edits from scheduling the delayed hint check.
     */
    fun highlightSynonym(str: String) {
        log.debug("highlightSynonym()")

        revealedText = null
        clearInput()
        binding.input.isCursorVisible = false
        binding.input.hint = null
        binding.hintText.text = str
        binding.hintText.visibility = View.VISIBLE
        binding.hintText.alpha = 1f
        binding.hintText.setTextColor(context.resources.getColor(R.color.guess_highlight))
    }

    private fun highlightDiffs(
            spannable: Spannable,
            diff: Patch<String>
    ) {
        // Each delta adds a span from b to b + c on the target word; a span that setSpan rejects
        // is logged and skipped, and the remaining deltas are still applied.
        for (delta in diff.deltas) {
            val source = delta.b()
            val b = source.b()
            val e = b + source.c()

            try {
                spannable.setSpan(
                        ForegroundColorSpan(
                                context.resources.getColor(R.color.guess_highlight)
                        ),
                        b,
                        e,
                        33
                )
            } catch (e1: RuntimeException) {
                log.debug(e1.toString())
            }
        }
    }

    // true when the input is empty or still matches the start of the word, ignoring case
    private fun compareWords(word1: String, word2: String): Boolean {
        // For the word "Haus": "" and "au" give true, "haus" gives false (an exact match needs no
        // hint), and "x" gives false. Case is folded with the default locale.
        if (TextUtils.isEmpty(word1)) {
            return true
        }

        if (word1.equals(word2, ignoreCase = true)) {
            return false
        }

        return word2.lowercase(Locale.getDefault()).contains(word1.lowercase(Locale.getDefault()))
    }

    private fun startVoiceInput() {
        // Without full access the upgrade screen opens and nothing else happens.
        if (!AccessUtils.hasFullAccess()) {
            Utils
                    .openUpgrade(context as BaseActivity, "voice-input")
            return
        }

        // No recognition is started before a card is bound or once it is answered.
        if (!::idiom.isInitialized || idiom.isAnswered) {
            return
        }

        if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            log.warn("onMic(), no permission")
            // The listener is expected to ask for the permission; onPermissionResult then retries
            // when it is granted.
            listener.onPermissionDenied()
            return
        }

        log.debug("onMic()")

        // Any earlier recognizer is destroyed before a new one is created, so only one is ever
        // held.
        speechRecognizer?.destroy()
        speechRecognizer =
                SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizer!!.setRecognitionListener(
                object : RecognitionListenerAdapter() {
                    override fun onResultsReceived(bundle: Bundle?) {
                        // A null field means stopListening or an earlier result has already
                        // handled this session, so the result is dropped.
                        if (speechRecognizer != null) {
                            val array: FloatArray?
                            speechRecognizer?.destroy()
                            speechRecognizer = null

                            array = if (bundle != null) {
                                bundle.getFloatArray(
                                        SpeechRecognizer.CONFIDENCE_SCORES
                                )
                            } else {
                                // A missing bundle gives an empty score array and null results,
                                // which onMicResults treats as no results.
                                FloatArray(0)
                            }

                            onMicResults(
                                    bundle?.getStringArrayList(
                                            SpeechRecognizer.RESULTS_RECOGNITION
                                    ),
                                    array
                            )
                            listener.onListening(false)
                            (context as BaseActivity)
                                    .window
                                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
        )

        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    idiom.course.languageCode
            )
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    idiom.course.languageCode
            )
            // Recognition is limited to the course language, with up to five alternatives for
            // onMicResults to score.
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true)
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            intent.putExtra(
                    "android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
                    arrayOf<String>()
            )

            speechRecognizer!!.startListening(intent)
            listener.onListening(true)
            (context as BaseActivity)
                    .window
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Set only after startListening succeeds; on an exception the recognizer is dropped
            // and the listening flag and listener state are left as they were.
            listeningActive = true
        } catch (e: Exception) {
            log.error(e)
            speechRecognizer?.destroy()
            speechRecognizer = null
        }
    }

    /**
     * Picks the alternative that best matches the word or any synonym, records every non-empty
     * alternative in guessData, and fills the input with the winner. It auto-submits when the
     * normalized spoken text equals the normalized matched target.
     */
    fun onMicResults(results: ArrayList<String>?, confidenceScores: FloatArray?) {
        var bestEvaluation = -1.0f
        var spokenInput: String? = null
        var resultText: String? = null
        var idiomName: String? = null
        // Counts attempts per idiom; the third attempt without an exact match shows a toast and
        // resets the count to 0.
        idiom.speechInputCount = idiom.speechInputCount + 1
        log.debug("onMicResults() speechInputCount: " + idiom.speechInputCount)

        val synonyms: List<String>? = idiom.details.synonyms
        val nativeResults: MutableList<GuessData.VoiceResult> = ArrayList()
        val filterSameLetters = FeatureSettings.getInstance().isEnabled(FeatureSettings.FILTER_SAME_LETTERS, false)

        // Visits indices 0 through size inclusive. With three results, size is 2 and i takes 0, 1
        // and 2 before i2 = 3 ends the loop.
        if ((results != null) && (results.size - 1) >= 0) {
            val size = results.size - 1
            var i = 0
            while (true) {
                val i2 = i + 1
                val speechItem = results[i]
                if (!TextUtils.isEmpty(speechItem)) {
                    var idiomName2: String? = AnswerEvaluator.getInstance().normalize(idiom.word, filterSameLetters)
                    val spokenInput2: String? = AnswerEvaluator.getInstance().normalize(speechItem, filterSameLetters)
                    var evaluation: Float = AnswerEvaluator.getInstance().getSimilarity(idiomName2, spokenInput2)

                    // keep the synonym that matches the spoken text best
                    if (synonyms != null) {
                        for (synonym in synonyms) {
                            val idiomName3: String? = AnswerEvaluator.getInstance().normalize(synonym, filterSameLetters)
                            val synonymEvaluation: Float = AnswerEvaluator.getInstance().getSimilarity(idiomName3, spokenInput2)
                            if (synonymEvaluation > evaluation) {
                                idiomName2 = idiomName3
                                evaluation = synonymEvaluation
                            }
                        }
                    }

                    log.debug("voice result: $speechItem, evaluation: $evaluation")

                    // Strictly greater, so among equal scores the earlier alternative (the
                    // recognizer's order) is kept.
                    if (evaluation > bestEvaluation) {
                        idiomName = speechItem
                        bestEvaluation = evaluation
                        resultText = spokenInput2
                        spokenInput = idiomName2
                    }

                    nativeResults.add(
                            GuessData.VoiceResult(
                                    speechItem,
                                    if (confidenceScores == null) {
                                        // Without confidence scores each alternative is recorded
                                        // with 0.
                                        0.0f
                                    } else {
                                        confidenceScores[i]
                                    }
                            )
                    )
                }
                if (i2 > size) {
                    break
                }
                i = i2
            }
        }

        // The attempt is recorded even with no usable result, with an empty string as the chosen
        // text.
        idiom.guessData.voiceInputs.add(GuessData.VoiceInput(idiomName ?: "", nativeResults))

        if (idiomName != null && idiomName.isNotEmpty()) {
            binding.input.setText(idiomName)
            binding.input.setSelection(binding.input.length())
            // resultText holds the normalized spoken text and spokenInput the normalized matched
            // target; equal values trigger onEditorDone and return early, so the attempt counter
            // and listeningActive stay as they are.
            if (TextUtils.equals(spokenInput, resultText)) {
                listener.onEditorDone()
                return
            }
        }

        if (idiom.speechInputCount >= 3) {
            Toast.makeText(
                    context,
                    R.string.voice_input_too_many_attempts,
                    Toast.LENGTH_SHORT
            )
                    .show()
            idiom.speechInputCount = 0
        } else if ((results == null) || (results.size == 0)) {
            val resId =
                    if (!PersistentStorage.getInstance()
                                    .getBoolean(
                                            "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN",
                                            false
                                    )
                    ) {
                        PersistentStorage.getInstance()
                                .putBoolean(
                                        "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN",
                                        true
                                )
                        R.string.voice_input_no_results_first
                    } else {
                        R.string.voice_input_no_results
                    }

            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
        }

        // Reached on every path that does not auto-submit, so after a failed attempt initCard does
        // not restart listening.
        listeningActive = false
    }
}

/*
 * Turns a text field into a single-word answer box that checks what the user typed against a
 * target word and then shows the result. A subclass supplies the target word, course, shared
 * InputState and readiness check, and must call init before anything else because init inflates
 * the binding. The Enter key leads to guess(), which compares normalized text, records a Guess in
 * the shared state and returns it. updateGuess then locks or clears the field and shows the target
 * word in the hint with colored spans and timed animations. The shared InputState lets init
 * restore the last guess and the typed text when the view is rebuilt.
 */
package app.guessinput

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.audio.CardsRepository
import app.binding.InputBinding
import androidx.core.graphics.ColorUtils
import app.data.Course
import app.highlight.Highlighter
import app.highlight.Highlights
import app.logging2.ErrorReporter
import app.util.DiacriticHelper
import app.util.TextNormalizer
import app.util.UiUtilsK
import app.util.UiUtils

import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base view; subclasses provide the word, course and state, and decide what happens when a guess
 * is resolved or the input is invalid.
 */
abstract class GuessInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // region Nested models
    class Guess(
        val guess: String,
        var correct: Boolean,
        val matches: List<DiacriticHelper.DiacriticMatch>?,
        val diacritics: Highlights<String>?
    )

    /**
     * Kept by the subclass outside the view, so typed text and every recorded attempt outlive a
     * rebuilt view; guesses.size counts attempts including the latest.
     */
    class InputState {
        var text: String = ""
        val guesses = ArrayList<Guess>()
    }

    class InputSettings(context: Context) {

        /**
         * With this at 0, a restored correct answer leaves the background at 0, and an animated
         * one fades the result color's alpha instead of blending toward another color.
         */
        val inactiveColor = 0

        val textColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorText
        )

        val backgroundColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorBackgroundActive
        )

        val hintColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorHint
        )

        val mismatchColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorError
        )

        val correctColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorText
        )

        val singleMatchColor = context.getColor(
            R.color.color_B
        )

        val multiMatchColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorText
        )

        val highlightColor = context.getColor(R.color.color_V)

        val spanColor = context.getColor(R.color.color_V)

        val diffColor = context.getColor(R.color.color_D)

        val hintTextColor = UiUtils.resolveThemeColor(
            context,
            R.attr.lvColorHighlight
        )

        /**
         * Read only inside updateGuess on a correct guess; when true, the text and hint minimum
         * widths shrink to 0.
         */
        var collapseWidth = false

        /**
         * Read only in init, so it must be set before init runs to take effect.
         */
        var editable = true
    }
    // endregion

    // region Properties
    lateinit var binding: InputBinding
    /**
     * Collects breadcrumbs through addExtra; nothing here reports them.
     */
    val log = ErrorReporter(javaClass.simpleName)
    val settings = InputSettings(context)
    /**
     * Pending delayed reveal of the answer hint; it is cancelled on every keystroke and whenever a
     * guess is applied.
     */
    private var job: Job? = null
    // endregion

    // region Abstract methods
    abstract val correctGuess: String
    abstract val inputCourse: Course
    abstract val inputState: InputState
    abstract fun isInputReady(): Boolean
    abstract fun onGuessResolved(guess: Guess)
    open fun onInputInvalid() {}
    // endregion

    // region Lifecycle
    fun init() {
        // Inflating attaches the layout to this view and sets the lateinit binding; every other
        // method depends on this.
        binding = InputBinding.inflate(LayoutInflater.from(context), this)
        binding.text.setTextColor(settings.textColor)
        setInputBackgroundColor(settings.backgroundColor)
        // The field does not restore its own text; init restores it from inputState instead.
        binding.text.isSaveEnabled = false
        binding.text.isEnabled = settings.editable
        binding.hint.setOnClickListener {
            if (binding.text.isEnabled) {
                setFocused()
            }
        }
        val state = inputState
        // Restored without animation, and before the text is restored, because updateGuess calls
        // clearInput, which would erase text set earlier.
        state.guesses.lastOrNull()?.let {
            updateGuess(it, false)
        }
        if (state.text.isNotEmpty()) {
            binding.text.setText(state.text)
            binding.text.setSelection(state.text.length)
        }

        UiUtilsK.applyKeyboardLocale(binding.text, inputCourse)
        UiUtilsK.applyKeyboardCapitalization(binding.text, correctGuess)

        UiUtilsK.setEnterKeyListener(binding.text) {
            if (isInputReady()) onGuessCalled() else onInputInvalid()
        }

        val word = correctGuess
        // Added after the restore so that setText above does not rewrite state.text or schedule a
        // hint.
        binding.text.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the shared state in step with every edit, including the clear done by
                // clearInput.
                state.text = s.toString()

                showHint(false, false)

                job?.cancel()
                if (state.guesses.isNotEmpty() && isDifferentGuess(state.text, word)) {
                    // Requires the context to be a BaseActivity. The hint appears only after 2000
                    // ms with no further edits, since each edit cancels the previous job. With
                    // word "Haus", empty text or "Ha" schedules it, while "haus" or "x" does not.
                    job = (context as BaseActivity).lifecycleScope.launch {
                        delay(2000)
                        binding.hint.text = word
                        showHint(true, false)
                    }
                }
            }
        })
    }

    /**
     * True for empty text, false for a case-insensitive exact match, and otherwise true only when
     * correct contains text as a case-sensitive substring.
     */
    private fun isDifferentGuess(text: String, correct: String): Boolean {
        if (text.isEmpty()) {
            return true
        }

        if (text.equals(correct, ignoreCase = true)) {
            return false
        }

        return correct.contains(text)
    }

    /**
     * Order matters: guess() records the attempt first, the subclass then reacts, and only after
     * that does the UI update with animation.
     */
    open fun onGuessCalled() {
        (context as BaseActivity).lifecycleScope.launch {
            val guess = guess()
            onGuessResolved(guess)
            updateGuess(guess, true)
        }
    }
    // endregion

    // region Guess handling
    suspend fun guess(): Guess {
        val text = getInputText()
        val word = correctGuess

        log.addExtra("guess() text: $text word: $word")

        // The strict-diacritics flag is read off the main thread and passed to both
        // normalizations, so the two sides are always compared under the same rule.
        val strictDiacritics = withContext(Dispatchers.Default) {
            ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
        }

        val course = inputCourse
        val textN = TextNormalizer.normalize(text, course.languageTo, strictDiacritics)
        val wordN = TextNormalizer.normalize(word, course.languageTo, strictDiacritics)

        // Correctness is decided on the normalized forms, so differences removed by normalization
        // do not count.
        val correct = textN == wordN
        val similarity = CardsRepository.similarity(wordN, textN)
        val lcs = AppUtils.longestCommonSubstringLength(textN, wordN)

        // Highlights are built only for wrong, non-empty answers that are close enough. Similarity
        // at least 0.5 qualifies, or a common substring of length 3 or more. For example, a
        // similarity of 0.2 with a common run of 3 still qualifies. The highlight is computed on
        // the raw characters, not the normalized ones.
        val diacritics = if (!correct && textN.isNotEmpty() &&
            (similarity >= 0.5f || lcs >= 3)
        ) {
            Highlighter.highlight(
                AppUtils.splitToChars(text),
                AppUtils.splitToChars(word)
            )
        } else null

        val matches = if (correct) DiacriticHelper.findDiacritics(text, word) else null

        val guess = Guess(
            text,
            correct,
            matches,
            diacritics
        )

        // Appends every attempt, so in updateGuess guesses.size == 1 means the answer was right on
        // the first try.
        inputState.guesses.add(guess)

        return guess
    }

    fun updateGuess(guess: Guess, animate: Boolean) {
        log.addExtra("updateGuess()")

        val word = correctGuess

        // A correct guess locks the field: the length filter of 0 blocks further typing, and
        // disabling it also stops the hint click from refocusing.
        if (guess.correct) {
            clearInput()
            job?.cancel()
            binding.text.isCursorVisible = false
            binding.text.filters = arrayOf(InputFilter.LengthFilter(0))
            binding.text.isEnabled = false
            // Restored state uses correctColor. A first-try success uses singleMatchColor, and
            // later successes use multiMatchColor.
            binding.hint.setTextColor(if (!animate) {
                settings.correctColor
            } else if (inputState.guesses.size == 1) {
                settings.singleMatchColor
            } else {
                settings.multiMatchColor
            })
            val spannedHint = SpannableStringBuilder(word)

            // Marks the ranges returned by findDiacritics in diffColor, but only for a live guess,
            // not a restored one.
            if (animate) {
                guess.matches?.forEach {
                    spannedHint.setSpan(
                        ForegroundColorSpan(settings.diffColor),
                        it.start,
                        it.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            binding.hint.text = spannedHint
            // Shows the hint at full opacity right away, cancelling any fade started by
            // clearInput.
            animateHint(true, false, 1f)

            val endBackgroundColor = if (!animate) {
                settings.inactiveColor
            } else if (inputState.guesses.size == 1) {
                settings.hintColor
            } else {
                settings.mismatchColor
            }

            setInputBackgroundColor(endBackgroundColor)

            if (animate) {
                val textView = binding.hint
                val textColor = settings.correctColor
                // After 1000 ms the hint color moves to correctColor over 200 ms, then the text is
                // reset to the plain word, which drops the diff spans. multiMatchColor and
                // correctColor both read lvColorText, so on a later-try success the colors already
                // match. animateTextColor then returns early, onEnd never runs and the spans stay.
                animateTextColor(textView, textColor, 1000L, 200L) {
                    binding.hint.text = word
                }
                if (settings.inactiveColor == 0) {
                    val startA = 255
                    val endA = 0
                    // Fades the result background from opaque to transparent over 200 ms after a
                    // 1000 ms delay.
                    animateInputBackground(endBackgroundColor, startA, endA, 1000L, 200L, null)
                } else {
                    animateInputBlend(
                        endBackgroundColor,
                        settings.inactiveColor,
                        1000L,
                        200L,
                        null
                    )
                }
            }

            if (settings.collapseWidth) {
                if (animate) {
                    // Starts from the hint's current minimum width and applies each step to both
                    // views so they shrink together.
                    val animator = ValueAnimator.ofInt(binding.hint.minWidth, 0)
                    animator.duration = 200L
                    animator.addUpdateListener {
                        val value = it.animatedValue as Int
                        binding.text.minWidth = value
                        binding.text.minimumWidth = value
                        binding.hint.minWidth = value
                        binding.hint.minimumWidth = value
                    }
                    animator.start()
                } else {
                    binding.text.minWidth = 0
                    binding.text.minimumWidth = 0
                    binding.hint.minWidth = 0
                    binding.hint.minimumWidth = 0
                }
            }


        } else {
            // Clearing fires the text watcher, which empties state.text and schedules the delayed
            // hint; the cancel that follows drops that job.
            clearInput()
            job?.cancel()
            val spannedHint = SpannableStringBuilder(word)

            // Restored guesses and wrong answers without highlights get a plain hint; otherwise
            // the highlighted ranges of the word are colored with spanColor.
            if (!animate || guess.diacritics == null) {
                binding.hint.setTextColor(settings.highlightColor)
            } else {
                binding.hint.setTextColor(settings.hintTextColor)

                val diacritics: Highlights<String> = guess.diacritics
                highlightSpans(spannedHint, diacritics)
            }

            binding.hint.text = spannedHint
            // Forced so the hint reappears and re-animates even if it is already visible from an
            // earlier attempt.
            showHint(true, true)
        }
    }

    fun clearInput() {
        // Throws if the field holds no Editable.
        binding.text.text!!.clear()
    }
    // endregion

    fun setFocused() {
        log.addExtra("setFocused()")

        binding.text.requestFocus()

        UiUtils.toggleKeyboard(context, true, binding.text, null)
    }

    // region Highlight utilities
    private fun highlightSpans(spannable: Spannable, diacritics: Highlights<String>) {
        // Each range is placed on the target word starting at its start index and running for its
        // length. A range that falls outside the word makes setSpan throw; it is logged and
        // skipped, so the remaining ranges are still applied.
        for (d in diacritics.items) {
            val start: Int = d.range.start
            val end = start + d.range.length
            try {
                spannable.setSpan(
                    ForegroundColorSpan(settings.spanColor),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: RuntimeException) {
                log.addExtra(e.toString())
            }
        }
    }
    // endregion

    // region UI Animation
    private fun showHint(show: Boolean, force: Boolean) {
        val isVisible = binding.hint.visibility == VISIBLE
        // Without force, a request matching the current visibility is ignored, so repeated
        // keystrokes do not restart the fade-out.
        if (!force && isVisible == show) return

        if (show) {
            // Made visible at full alpha first, then faded to 0.5 by animateHint. Its color moves
            // from the current color to hintTextColor over 300 ms, but only when the two differ.
            binding.hint.visibility = VISIBLE
            binding.hint.alpha = 1f
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 300
            val startColor = binding.hint.currentTextColor
            val endColor = settings.hintTextColor
            if (startColor != endColor) {
                animator.addUpdateListener {
                    val fraction = it.animatedValue as Float
                    val color = ArgbEvaluator().evaluate(fraction, startColor, endColor) as Int
                    binding.hint.setTextColor(color)
                }
                animator.start()
            }
            animateHint(true, true, 0.5f)
        } else {

            val isVisible = binding.hint.visibility == VISIBLE

            if (isVisible) {
                animateHint(false, true, null)
            }
        }
    }

    private fun animateHint(show: Boolean, animate: Boolean, endValue: Float?) {

        // Stops any running hint fade before applying the new state.
        binding.hint.animate().cancel()

        if (show) {
            if (animate) {

                // endValue must be non-null whenever show is true. The end listener pins the final
                // visibility and alpha once the fade finishes.
                binding.hint.animate()
                    .alpha(endValue!!)
                    .setDuration(300)
                    .setListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            super.onAnimationEnd(animation)
                            binding.hint.visibility = VISIBLE
                            binding.hint.alpha = endValue
                        }
                    })
                    .start()

            } else {

                binding.hint.visibility = VISIBLE
                binding.hint.alpha = endValue!!

            }
        } else {
            if (animate) {

                binding.hint.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            super.onAnimationEnd(animation)
                            // Alpha goes back to 1 while hidden, so the next direct show starts
                            // opaque.
                            binding.hint.visibility = INVISIBLE
                            binding.hint.alpha = 1f
                        }
                    })
                    .start()
            } else {
                binding.hint.visibility = INVISIBLE
            }
        }
    }

    private fun animateTextColor(
        view: TextView,
        endColor: Int,
        delay: Long,
        duration: Long,
        onEnd: () -> Unit
    ) {
        val start = view.currentTextColor

        // When the color already matches, no animation runs and onEnd is never called.
        if (start == endColor) {
            return
        }

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.startDelay = delay

        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            val color = ArgbEvaluator().evaluate(fraction, start, endColor) as Int
            view.setTextColor(color)

            // onEnd runs on the frame where the fraction reaches 1, which is the last update.
            if (fraction == 1f) {
                onEnd()
            }
        }

        animator.start()
    }

    private fun animateInputBackground(
        startColor: Int,
        alphaStart: Int,
        alphaEnd: Int,
        delay: Long,
        duration: Long,
        onEnd: (() -> Unit)?
    ) {

        // An empty alpha range is skipped, so onEnd is not called.
        if (alphaStart == alphaEnd) {
            return
        }

        val animator = ValueAnimator.ofInt(alphaStart, alphaEnd)
        animator.duration = duration
        animator.startDelay = delay

        animator.addUpdateListener {
            val alpha = it.animatedValue as Int
            // Keeps the color's RGB and replaces only the alpha, for example 255 down to 0 over
            // the duration.
            val blended = ColorUtils.setAlphaComponent(
                startColor,
                alpha
            )
            setInputBackgroundColor(blended)
            if (alpha == alphaEnd) {
                onEnd?.invoke()
            }
        }

        animator.start()
    }

    private fun animateInputBlend(
        color1: Int,
        color2: Int,
        delay: Long,
        duration: Long,
        onEnd: (() -> Unit)?
    ) {
        // Equal colors are skipped without calling onEnd.
        if (color1 == color2) {
            return
        }

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.startDelay = delay

        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            val blended = ArgbEvaluator().evaluate(fraction, color1, color2) as Int
            setInputBackgroundColor(blended)
            if (fraction == 1f) {
                onEnd?.invoke()
            }
        }

        animator.start()
    }

    private fun setInputBackgroundColor(color: Int) {
        // The view must have a background. mutate keeps color changes from reaching other
        // drawables that share its state, and only a GradientDrawable is recolored.
        val drawable = background.mutate()
        if (drawable is GradientDrawable) {
            drawable.setColor(color)
        }
    }
    // endregion

    fun getInputText(): String {
        // Reads the live field, not inputState.text; the two match once the watcher has run.
        return binding.text.text.toString()
    }
}

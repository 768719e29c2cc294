/*
 * Renders a card's sentence from its parsed context groups and overlays an EditText blank where
 * the current word sits. bind either rebuilds through setUp or only re-renders the text. setUp
 * builds the blanks, then in a post aligns each blank to the text layout and wires its listeners.
 * The blank's width comes from inputWidth and is passed to InputWidthSpan on the current word, and
 * refreshInputs re-renders and re-aligns when that width changes. onAnswer turns a result into a
 * colored hint inside the blank. The first blank is the one read by input, guess and inputWidth.
 */
package io.selvotra.android.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.guessinput.InputWidthSpan
import app.resources.Colors
import app.resources.Ids
import app.review.ReviewExerciseCardsViewModel
import binding.InputSlotBinding
import app.util.DiacriticHelper
import app.util.UiUtils
import app.util.UiUtilsK
import app.ui.binding.TextFrameBinding
import app.logging2.ErrorReporter
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.utils.AppUtils
import app.highlight.Highlights
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Timer
import kotlin.math.roundToInt

class ReviewExerciseContextView : FrameLayout {

    /**
     * Each public entry point, setUp, updateText and setHintVisibility record a step name through
     * addExtra.
     */
    val log: ErrorReporter = ErrorReporter(ReviewExerciseContextView::class.java.simpleName)

    /**
     * Both lateinit fields are set by bind, and setUp reads both. Calling onAnswer before any bind
     * reads card and throws UninitializedPropertyAccessException.
     */
    lateinit var card: ExerciseCardItem
    lateinit var listener: CardListener

    private var reviewOnly: Boolean = false
    private val binding: TextFrameBinding
    private val minWidth: Int
    private val horizontalPadding: Int
    /**
     * Blanks appear in text order and are rebuilt on every setUp. Only the first drives width,
     * guess and focus.
     */
    internal val inputs: ArrayList<InputBlank>
    private val textWatcher: TextWatcher
    internal var hintTimer: Timer? = null
    /**
     * Text shown in the hint, either the context hint or the answer. inputWidth widens the blank
     * so this text fits.
     */
    internal var guessText: String? = null


    /**
     * minWidth (82dp) is the lower bound for a blank's width. horizontalPadding (20dp) is
     * subtracted from the container width to form the upper bound.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = TextFrameBinding.inflate(LayoutInflater.from(context), this, true)
        minWidth = UiUtils.dpToPx(context, 82f)
        horizontalPadding = UiUtils.dpToPx(context, 20f)
        inputs = ArrayList()
        textWatcher = ContextTextWatcher(this)

        // Copying the text view's direction makes marginStart in layoutInput measure from the same
        // side the text starts on.
        layoutDirection = binding.text.layoutDirection
    }

    private fun layoutInput(inputBlank: InputBlank, width: Int, alignToText: Boolean): InputBlank {
        (inputBlank.binding.root.layoutParams as LayoutParams).apply {
            this.width = width

            if (alignToText) {
                binding.text.layout.let { layout ->
                    val x = layout.getPrimaryHorizontal(inputBlank.index).roundToInt()
                    var y = 0

                    for (i in 0 until binding.text.lineCount) {
                        if (inputBlank.index < layout.getLineEnd(i)) {
                            y = layout.getLineTop(i) - UiUtils.dpToPx(context, 4.5f)
                            break
                        }
                    }

                    topMargin = y + binding.text.paddingTop - inputBlank.binding.inputText.paddingTop
                    marginStart = x
                }
            }
        }.also {
            // Assigning the params back makes the view request a layout with the new width and
            // margins.
            inputBlank.binding.root.layoutParams = it
        }

        return inputBlank
    }

    /**
     * The blank index is the text length before the current word, so it is that word's start
     * offset. updateText appends the same begin, word and end pieces, so the offsets match. In
     * reviewOnly mode no blanks are made.
     */
    private fun setUp() {
        log.addExtra("setUp()")
        val groups = card.context.parsed
        val text = StringBuilder()

        // Clearing first keeps a rebind from stacking blanks from the previous card.
        inputs.clear()
        binding.container.removeAllViews()

        groups.forEach {
            text.append(it.begin)

            if (it.isCurrent && !reviewOnly) {
                // add the input
                inputs.add(createInputSlot(text.length))
            }

            text.append(it.word)
            text.append(it.end)
        }

        // guessText is reset before the width is measured so the previous card's answer cannot
        // widen the new blank.
        guessText = null
        cancelTimer()

        // One width value feeds both the span in the text and the blank's layout, so the two
        // agree.
        val width = inputWidth
        updateText(width)

        if (inputs.size > 0) {
            // Posting defers the work until after the text view has laid out the new text.
            post {
                // the inputs can only be positioned once the text has a layout
                if (binding.text.layout != null) {
                    inputs.forEach {
                        layoutInput(it, width, true)
                        it.binding.inputText.addTextChangedListener(textWatcher)
                        UiUtilsK.setEnterKeyListener(it.binding.inputText) {
                            listener.onInputSubmitted(card, it.binding.inputText.text.toString())
                        }
                        it.binding.inputText.isCursorVisible = true
                        // An empty filter array lets any length be typed.
                        it.binding.inputText.filters = arrayOf()
                        it.binding.hint.setTextColor(UiUtils.resolveThemeColor(context, Ids.hintText))
                        setHintVisibility(it, false, false, null)
                        it.binding.hint.text = ""
                        setInputBackgroundColor(it, UiUtils.resolveThemeColor(context, Ids.inputBackground))
                        UiUtilsK.applyKeyboardLocale(it.binding.inputText, card.exercise.course)
                        UiUtilsK.applyKeyboardCapitalization(it.binding.inputText, card.contextText)

                        // When answers exist, the blank shows contextText as a hint, and guessText
                        // makes the blank wide enough for it. The posted block runs after
                        // card.input was restored below. The hint fades in only if that restored
                        // text is empty or a case-sensitive substring of the hint that is not
                        // equal to it ignoring case.
                        if (card.answers.size > 0) {
                            it.binding.hint.setTextColor(UiUtils.resolveThemeColor(context, Ids.hintText))
                            it.binding.hint.text = card.contextText
                            guessText = card.contextText
                            cancelTimer()

                            if (isPartialMatch(it.binding.inputText.text.toString(), card.contextText)) {
                                updateHintVisibility(it, true, true)
                            }
                        }
                    }
                }

                // This re-renders only if the hint changed the width.
                refreshInputs(false)
            }
        }

        // Restores the first blank's text and moves the cursor to its end. This runs before the
        // posted block.
        if (card.input.isNotEmpty()) {
            input?.setText(card.input)
            input?.setSelection(card.input.length)
        }

        // Focus waits 300ms in the activity's lifecycleScope and is skipped on landscape phones.
        // The cast requires the view to live in a BaseActivity.
        if (!reviewOnly && !UiUtils.isLandscapePhone(context)) {
            (context as BaseActivity).lifecycleScope.launch {
                delay(300)
                focusInput(true)
            }
        }

        if (!reviewOnly) {
            // Reports the restored text, or "" when there is no blank.
            listener.onInputUpdated(card, guess)
        }
    }

    /**
     * In reviewOnly mode the current word is colored as correct and underlined. Otherwise the word
     * gets an InputWidthSpan carrying the blank's width, so the sentence and the overlay share one
     * width.
     */
    private fun updateText(width: Int) {
        log.addExtra("update()")
        val groups = card.context.parsed
        val text = SpannableStringBuilder()

        groups.forEach {
            text.append(it.begin)

            val word = SpannableStringBuilder(it.word)

            if (it.isCurrent) {
                if (reviewOnly) {
                    word.setSpan(ForegroundColorSpan(context.resources.getColor(Colors.correct)), 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    word.setSpan(UnderlineSpan(), 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    word.setSpan(InputWidthSpan(width), 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            }

            text.append(word)

            text.append(it.end)
        }

        binding.text.text = text
    }

    /**
     * A correct answer paints the correct background and shows the answer with diacritic spans. It
     * also clears the blank and locks it with LengthFilter(0) and a hidden cursor. A wrong answer
     * with an empty guess shows the answer in hint color. A wrong non-empty guess shows
     * highlighted ranges in the incorrect color, or colors the whole answer incorrect when there
     * are no hints. Both wrong cases then fade the hint in through updateHintVisibility.
     */
    private fun showAnswer(answer: String, correct: Boolean, guessEmpty: Boolean, hints: Highlights<String>?, matches: List<DiacriticHelper.DiacriticMatch>?) {
        cancelTimer()
        guessText = answer
        // Setting guessText before refreshInputs widens the blank to fit the answer before the
        // hint appears.
        refreshInputs(false)

        inputs.forEach { input ->
            if (correct) {
                setInputBackgroundColor(input, UiUtils.resolveThemeColor(context, Ids.inputBackgroundCorrect))
                input.binding.hint.setTextColor(context.resources.getColor(Colors.correct))
                val item = SpannableStringBuilder(answer)

                matches?.forEach {
                    item.setSpan(ForegroundColorSpan(context.resources.getColor(Colors.diacritic)), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                clearInput(input)
                input.binding.hint.text = item
                setHintVisibility(input, true, false, 1f)
                input.binding.inputText.isCursorVisible = false
                input.binding.inputText.filters = arrayOf(InputFilter.LengthFilter(0))

            } else {
                if (guessEmpty) {
                    input.binding.hint.setTextColor(UiUtils.resolveThemeColor(context, Ids.hintText))
                    val item = SpannableStringBuilder(answer)
                    input.binding.hint.text = item
                    clearInput(input)
                    updateHintVisibility(input, true, true)

                } else {
                    val item = SpannableStringBuilder(answer)

                    if (hints != null) {
                        applyHighlights(item, hints)
                        input.binding.hint.setTextColor(UiUtils.resolveThemeColor(context, Ids.hintText))
                    } else {
                        input.binding.hint.setTextColor(resources.getColor(Colors.incorrect))
                    }

                    input.binding.hint.text = item

                    clearInput(input)
                    updateHintVisibility(input, true, true)
                }
            }
        }
    }

    /**
     * Each range covers start to start plus length, so start 2 and length 3 colors characters 2 to
     * 4. An out-of-bounds range makes setSpan throw; the error is logged and the remaining ranges
     * still apply.
     */
    private fun applyHighlights(text: Spannable, highlights: Highlights<String>) {
        highlights.items.forEach { highlighted ->
            val range = highlighted.range
            val start = range.start
            val end = start + range.length
            try {
                text.setSpan(ForegroundColorSpan(context.resources.getColor(Colors.incorrect)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (re: RuntimeException) {
                log.addExtra(re.toString())
            }
        }
    }

    /**
     * The new width is compared with the first blank's current width, and force skips that check.
     * Blanks are resized at once without alignment. They are realigned in a post, after the text
     * has re-laid out with the new span. With no blank and no force, nothing happens.
     */
    internal fun refreshInputs(force: Boolean) {
        val input = input
        val width = inputWidth

        if (force || (input != null && width != input.width)) {
            updateText(width)
            inputs.forEach {
                layoutInput(it, width, false)
            }

            post { layoutInputs(width) }
        }
    }

    private fun layoutInputs(width: Int) {
        inputs.forEach {
            layoutInput(it, width, true)
        }
    }

    private fun clearInput(input: InputBlank) {
        input.binding.inputText.text.clear()
    }

    /**
     * The slot is attached to the container that layoutInput positions within.
     */
    private fun createInputSlot(index: Int): InputBlank {
        val binding = InputSlotBinding.inflate(LayoutInflater.from(context), this.binding.container, true)
        return InputBlank(index, binding)
    }

    val input: EditText?
        get() = if (inputs.size > 0) {
            inputs[0].binding.inputText
        } else {
            null
        }


    val guess: String
        get() = if (inputs.size > 0) {
            inputs[0].binding.inputText.text.toString()
        } else {
            ""
        }


    /**
     * The width is the wider of the typed text and guessText, plus the blank's start and end
     * padding. It is then clamped between minWidth and the container width minus
     * horizontalPadding. For example, text of 100px, a guess of 150px and padding of 20+20 give
     * 190. With minWidth at 246px the result is 246. A result of 990 in a 1000px container with a
     * 60px padding is capped to 940.
     */
    private val inputWidth: Int
        get() = input?.let {
            var width = it.paint.measureText(it.text.toString())
            val shownText = guessText

            if (!shownText.isNullOrEmpty()) {
                val guessWidth = it.paint.measureText(shownText)

                if (guessWidth > width) {
                    width = guessWidth
                }
            }

            width = width + it.paddingStart + it.paddingEnd

            if (width > minWidth) {
                if (width > binding.container.width - horizontalPadding) {
                    binding.container.width - horizontalPadding
                } else {
                    width.toInt()
                }
            } else {
                minWidth
            }
        } ?: minWidth
    

    /**
     * A full setUp runs only on the first bind, a card that is not equal to the current one, or a
     * reviewOnly change. Otherwise only the text is redrawn, and typed input stays.
     */
    fun bind(card: ExerciseCardItem, reviewOnly: Boolean, listener: CardListener) {
        log.addExtra("init()")
        this.listener = listener

        if (!this::card.isInitialized || this.card != card || this.reviewOnly != reviewOnly) {
            this.card = card
            this.reviewOnly = reviewOnly
            setUp()
        } else {
            updateText(inputWidth)
        }
    }

    /**
     * Results for other cards are ignored. Diacritic matches are computed only for correct
     * answers. The empty update sent afterward tells the listener no input remains.
     */
    fun onAnswer(answer: ReviewExerciseCardsViewModel.AnswerResult) {
        log.addExtra("onAnswer()")
        if (answer.card != card) {
            return
        }

        val a = answer.answer
        val matches = if (answer.correct) {
            DiacriticHelper.findDiacritics(answer.guess, a)
        } else {
            null
        }

        cancelTimer()
        showAnswer(a, answer.correct, answer.guess.isEmpty(), answer.hint, matches)
        listener.onInputUpdated(card, "")
    }

    /**
     * Edits only the first blank, through AppUtils.replaceSelection at its selection.
     */
    fun onDiacritics(string: String) {
        log.addExtra("onDiacritics() $string")

        input?.let {
            AppUtils.replaceSelection(it, string)
        }
    }

    /**
     * hintTimer is cancelled and purged but not set to null.
     */
    internal fun cancelTimer() {
        hintTimer?.let {
            it.cancel()
            it.purge()
        }
    }

    /**
     * An empty guess counts as partial. A guess equal to the hint ignoring case does not count.
     * Otherwise a case-sensitive contains decides, so "ha" in "haus" is true, "Ha" in "haus" is
     * false, and "Haus" against "haus" is false.
     */
    internal fun isPartialMatch(guess: String, hint: String): Boolean {
        if (TextUtils.isEmpty(guess)) {
            return true
        }

        if (guess.equals(hint, ignoreCase = true)) {
            return false
        }

        return hint.contains(guess)
    }

    private fun setInputBackgroundColor(input: InputBlank, color: Int) {
        // Calling mutate first keeps the color change from reaching other drawables that share
        // this background's state. Only GradientDrawable backgrounds are recolored.
        val background = input.binding.root.background.mutate()

        if (background is GradientDrawable) {
            background.setColor(color)
        }
    }

    private fun updateHintColor(input: InputBlank, start: Int, end: Int, animator: ValueAnimator) {
        // ArgbEvaluator blends the two packed colors at the animator's fraction.
        input.binding.hint.setTextColor(ArgbEvaluator().evaluate(animator.animatedValue as Float, start, end) as Int)
    }

    /**
     * Without animation, a call asking for the current state does nothing. Showing sets alpha to 1
     * and animates the text color from its current color to the hint color over 300ms, skipping
     * this if the colors match. It then fades the alpha to 0.5, so a red incorrect hint settles
     * into a dimmed hint color. Hiding fades the hint out if it is visible, and restores the
     * cursor and the default background.
     */
    internal fun updateHintVisibility(input: InputBlank, visible: Boolean, animate: Boolean) {
        val hintVisible = input.binding.hint.visibility == View.VISIBLE

        if (!animate && hintVisible == visible) {
            return
        }

        if (visible) {
            input.binding.hint.visibility = View.VISIBLE
            input.binding.hint.alpha = 1f
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300

                val startColor = input.binding.hint.currentTextColor
                val endColor = UiUtils.resolveThemeColor(context, Ids.hintText)
                if (startColor != endColor) {
                    addUpdateListener { a ->
                        updateHintColor(input, startColor, endColor, a)
                    }
                    start()
                }
            }

            setHintVisibility(input, true, true, 0.5f)

        } else {
            if (input.binding.hint.visibility == View.VISIBLE) {
                setHintVisibility(input, false, true, null)
            }

            input.binding.inputText.isCursorVisible = true
            setInputBackgroundColor(input, UiUtils.resolveThemeColor(context, Ids.inputBackground))
        }
    }


    /**
     * Any running fade is cancelled first so an earlier fade's listener cannot override this
     * state. alpha must be non-null whenever visible is true. A hidden hint gets alpha 1 back when
     * its fade ends.
     */
    private fun setHintVisibility(input: InputBlank, visible: Boolean, animate: Boolean, alpha: Float?) {
        log.addExtra("setHintVisibility() v: $visible a: $animate $alpha")

        input.binding.hint.animate().cancel()

        if (visible) {
            if (animate) {
                input.binding.hint.animate().alpha(alpha!!).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        input.binding.hint.visibility = View.VISIBLE
                        input.binding.hint.alpha = alpha
                    }
                }).start()
            } else {
                input.binding.hint.visibility = View.VISIBLE
                input.binding.hint.alpha = alpha!!
            }
        } else {
            if (animate) {
                input.binding.hint.animate().alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        input.binding.hint.visibility = View.GONE
                        input.binding.hint.alpha = 1f
                    }
                }).start()
            } else {
                input.binding.hint.visibility = View.GONE
            }
        }
    }

    /**
     * Focus is only requested, never cleared. The keyboard is shown or hidden to match the focus
     * flag.
     */
    fun focusInput(focus: Boolean) {
        input?.let {
            if (focus) {
                it.requestFocus()
            }

            UiUtils.toggleKeyboard(context, focus, it, null)
        }
    }

    /**
     * index is the character offset of the current word in the rendered text.
     */
    class InputBlank(val index: Int, val binding: InputSlotBinding)

    /**
     * onInputSubmitted fires on the enter key. onInputUpdated fires at the end of setUp and with
     * "" after each answer.
     */
    interface CardListener {
        fun onInputSubmitted(card: ExerciseCardItem, input: String)
        fun onInputUpdated(card: ExerciseCardItem, input: String)
    }
}

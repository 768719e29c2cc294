/*
 * Displays a card's context sentence and places an editable box over each current word of an
 * unlocked card, so the learner types the missing word where it sits in the sentence. bind stores
 * the card and listener and calls reset, which clears old state and posts finishReset. finishReset
 * builds one WordInput per current word, rebuilds the spanned sentence so each word reserves its
 * input's width, positions the inputs from a layout of that text, and schedules the keyboard.
 * onAnswer compares the guess with the answer and applyAnswer recolours and fills every input.
 * bind must run first, because card and listener are lateinit and nearly every method reads them.
 */
package io.selvotra.android.learn.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import databinding.GuessContextBinding
import app.guessinput.HighlightSpan
import app.guessinput.InputWidthSpan
import app.guessinput.LinkSpan
import app.guessinput.TooltipMovementMethod
import app.logging2.ErrorReporter
import theme.Attrs
import app.resources.Colors
import app.util.DiacriticHelper
import app.util.DiacriticHelper.DiacriticMatch
import app.util.UiUtilsK
import app.util.TextNormalizer
import app.util.UiUtils

import app.highlight.Highlighter
import app.highlight.Highlights

import guessinput.InputLayout

import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.DictionaryEntry.ParsedWord
import io.selvotra.android.business.model.DictionaryEntry.Usage
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.learn.model.LearnCardsModel.Card

import java.util.Timer

import kotlin.math.roundToInt

class GuessContextView : FrameLayout {

    /**
     * Inflated with attachToParent true, so the layout is already a child of this frame when the
     * constructor body runs.
     */
    private val binding = GuessContextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each lifecycle step adds a short message through addExtra.
     */
    val log = ErrorReporter(GuessContextView::class.java.simpleName)

    /**
     * Set only by bind; reading it earlier throws UninitializedPropertyAccessException, which is
     * why onAnswer checks isInitialized first.
     */
    lateinit var card: Card
    /**
     * Cancelled and purged by reset and whenever an answer is applied, but the reference is kept
     * afterwards.
     */
    internal var hintTimer: Timer? = null
    internal var otherTimer: Timer? = null
    /**
     * Sent to the listener by submitPendingAnswer only when non-blank; reset and applyAnswer set
     * it back to null.
     */
    internal var pendingAnswer: String? = null
    /**
     * The text last shown in the hint views; measureWidth widens every input to fit it, so
     * changing it changes the layout on the next position update.
     */
    internal var hint: String? = null
    /**
     * The spanned sentence from the last updateContextText; updateInputPositions lays this out,
     * and it is null until the first build.
     */
    private var currentText: SpannableStringBuilder? = null

    /**
     * One entry per current word of an unlocked card, in sentence order; cleared by reset.
     */
    internal val inputs = ArrayList<WordInput>()

    /**
     * Reads only the first input, and returns an empty string when the card has no input.
     */
    val guess: String
        get() = if (inputs.size > 0) inputs[0].binding.input.text.toString() else ""

    /**
     * Null when the card is locked or has no current word, which setKeyboardVisible treats as
     * having nothing to focus.
     */
    val input: EditText?
        get() = if (inputs.size > 0) inputs[0].binding.input else null

    /**
     * One watcher is shared by every input and forwards the full text after each edit, including
     * programmatic ones such as clear or setText.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            listener.onGuessChanged(editable.toString())
        }
    }
    lateinit var listener: Listener

    /**
     * Only the XML inflation constructor exists. The TooltipMovementMethod must be installed here,
     * because the LinkSpan click handler casts the movement method to read its touch coordinates.
     * The layout direction is copied from the text view so that input margins follow the
     * sentence's direction.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        log.addExtra("initial init $this")
        binding.contextText.movementMethod = TooltipMovementMethod()
        layoutDirection = binding.contextText.layoutDirection
    }

    /**
     * Rebuilds the sentence as begin, word, end for each word, so an input's position is the
     * character offset where its word starts. For example, words ("", "Ich", " ") then ("", "bin",
     * "") give "bin" the position 4, the same offset updateContextText computes. That shared
     * offset is how each input is matched to its word.
     */
    private fun createInputs() {
        val words = card.question.context.parsed
        val begin = StringBuilder()
        for (word in words) {
            begin.append(word.begin)
            if (word.isCurrent && !card.isLocked) {
                val input = WordInput(word, begin.length)
                // Uses the same 32sp and 20sp sizes that reset gives the sentence, so text
                // measured in the input matches the sentence text.
                if (card.question.centered) {
                    input.binding.hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
                    input.binding.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
                } else {
                    input.binding.hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    input.binding.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                inputs.add(input)
            }
            begin.append(word.word).append(word.end)
        }
    }

    // true when the guess is empty or only part of the word
    internal fun isMismatch(c1: String, c2: String): Boolean {
        // Trace with c2 = "Haus": "" gives true; "Hau" is unequal but contained, so true; "haus"
        // equals it ignoring case, so false; "hau" gives false because contains is case-sensitive;
        // "xyz" gives false.
        return if (TextUtils.isEmpty(c1)) true else !c1.equals(c2, true) && c2.contains(
            c1
        )
    }

    /**
     * A word offers a tooltip when its usage has translations or when both the course voice and
     * the word's audio hash are present.
     */
    private fun hasHint(word: ParsedWord): Boolean {
        return hasItems(word.usage) || hasHintText(word)
    }

    /**
     * Runs on every animation frame and blends the two colours by the animated fraction.
     */
    private fun animateTextColor(
        wordInput: WordInput,
        fromColor: Int,
        toColor: Int,
        animation: ValueAnimator
    ) {
        val fraction = animation.animatedValue as Float // returns 0.0 to 1.0

        // evaluate interpolated colour
        val color = ArgbEvaluator().evaluate(fraction, fromColor, toColor) as Int

        // apply colour change to object
        wordInput.binding.hintView.setTextColor(color)
    }

    /**
     * Same per-frame blending, applied to the container background instead of the hint text.
     */
    private fun animateBackground(
        wordInput: WordInput,
        fromColor: Int,
        toColor: Int,
        animation: ValueAnimator
    ) {
        val fraction = animation.animatedValue as Float // returns 0.0 to 1.0

        // evaluate interpolated colour
        val color = ArgbEvaluator().evaluate(fraction, fromColor, toColor) as Int

        // apply colour change to object
        setInputBackground(wordInput, color)
    }

    internal fun cancelHintTimer() {
        if (hintTimer != null) {
            hintTimer!!.cancel()
            hintTimer!!.purge()
        }
    }

    internal fun cancelOtherTimer() {
        if (otherTimer != null) {
            otherTimer!!.cancel()
            otherTimer!!.purge()
        }
    }

    /**
     * v shows or hides the hint, and a chooses a 300 ms fade over an instant change. alpha is the
     * target when showing and must then be non-null, or !! throws. The running view animation is
     * cancelled first so the new fade starts from the current alpha.
     */
    private fun setHintVisibility(
        wordInput: WordInput,
        v: Boolean,
        a: Boolean,
        alpha: Float?
    ) {
        log.addExtra("setHintVisibility() v: $v a: $a $alpha")

        // stop any animation
        wordInput.binding.hintView.animate().cancel()
        if (v) {
            if (a) {
                // Visibility and alpha are set again when the fade ends, so the final state holds
                // even if the fade was interrupted mid-way.
                wordInput.binding.hintView.animate().alpha(alpha!!).setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            wordInput.binding.hintView.visibility = VISIBLE
                            wordInput.binding.hintView.alpha = alpha
                        }
                    }).start()
            } else {
                wordInput.binding.hintView.visibility = VISIBLE
                wordInput.binding.hintView.alpha = alpha!!
            }
        } else {
            if (a) {
                // After fading out, the view is hidden and its alpha restored to 1 for later
                // non-animated shows.
                wordInput.binding.hintView.animate().alpha(0f).setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            wordInput.binding.hintView.visibility = GONE
                            wordInput.binding.hintView.alpha = 1f
                        }
                    }).start()
            } else {
                wordInput.binding.hintView.visibility = GONE
            }
        }
    }

    /**
     * Shows or hides the hint behind an input. When showing, the view is made fully opaque, its
     * colour is animated towards the primary text colour, and it then fades to 0.5 alpha. When
     * hiding, it fades out only if it is currently visible, and the cursor is turned back on.
     */
    internal fun setInputState(wordInput: WordInput, visible: Boolean, animate: Boolean) {
        val toVisible = wordInput.binding.hintView.visibility == VISIBLE
        // Does nothing when the hint is already in the requested state, unless animate forces the
        // transition to run again.
        if (animate || toVisible != visible) {
            if (visible) {
                wordInput.binding.hintView.visibility = VISIBLE
                wordInput.binding.hintView.alpha = 1f

                // animate hint text colour
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.duration = 300
                val color = wordInput.binding.hintView.currentTextColor
                val color2 = UiUtils.resolveThemeColor(context, Attrs.textPrimary)
                // The colour animation is skipped when the hint already has the primary colour.
                if (color != color2) {
                    valueAnimator.addUpdateListener { animation ->
                        animateTextColor(
                            wordInput,
                            color, color2,
                            animation
                        )
                    }
                    valueAnimator.start()
                }

                setHintVisibility(wordInput, true, true, 0.5f)
            } else {
                if (wordInput.binding.hintView.visibility == VISIBLE) {
                    setHintVisibility(wordInput, false, true, null)
                }

                wordInput.binding.input.isCursorVisible = true
            }
        }
    }

    /**
     * mutate keeps the colour change from reaching other views that share this background's state.
     * Backgrounds that are not GradientDrawable are left unchanged.
     */
    private fun setInputBackground(wordInput: WordInput, color: Int) {
        val drawable = wordInput.binding.container.background.mutate()
        if (drawable is GradientDrawable) {
            drawable.setColor(color)
        }
    }

    // prepare the view for the current card
    private fun reset() {
        // Called from bind and onCompleted; it resets the stored answer and hint, cancels both
        // timers, and removes every input.
        log.addExtra("setUp() " + card.question.label)
        if (card.question.centered) {
            binding.contextText.gravity = Gravity.CENTER_HORIZONTAL
            binding.contextText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        } else {
            binding.contextText.gravity = Gravity.START
            binding.contextText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }

        pendingAnswer = null
        hint = null

        cancelHintTimer()
        cancelOtherTimer()

        binding.contextText.text = ""

        inputs.clear()
        binding.inputsContainer.removeAllViews()

        // Building is posted to the next message. If the text view still has zero width then,
        // updateInputPositions skips positioning until a later updatePositions.
        binding.inputsContainer.post { finishReset() }
    }

    /**
     * The order matters: inputs must exist before the text is built, because the text reserves
     * their widths, and the text must exist before positioning, because positioning lays it out.
     */
    private fun finishReset() {
        createInputs()
        updateContextText()
        updateInputPositions()
        scheduleInputLayout()
    }

    /**
     * Builds the sentence word by word, where s and e are the word's offsets in the full text. A
     * current word of an unlocked card gets an InputWidthSpan sized by its input. A current word
     * of a locked card is drawn in the accent colour and underlined. Other words, and the current
     * word once the question is answered, get a tooltip link and a highlight when hasHint allows.
     */
    private fun updateContextText() {
        log.addExtra("updateContextText() " + card.question.label)
        val words = card.question.context.parsed
        val text = SpannableStringBuilder()
        for (word in words) {
            text.append(word.begin)
            val s = text.length
            val e = s + word.word.length
            val ssb = SpannableStringBuilder(word.word)

            // set color for word
            var color = UiUtils.resolveThemeColor(context, Attrs.textPrimary)
            if (word.isCurrent) {
                if (!card.isLocked) {
                    val i = s
                    // Matches the input whose position equals this word's start offset, as
                    // computed in createInputs; without a match no width is reserved.
                    val ai = inputs.firstOrNull { it.position == i }
                    if (ai != null) {
                        ssb.setSpan(
                            InputWidthSpan(ai.measureWidth()), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    // new card: highlight and underline the word
                    color = context.resources.getColor(Colors.accentText)
                    ssb.setSpan(
                        ForegroundColorSpan(color), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssb.setSpan(
                        UnderlineSpan(),
                        0,
                        ssb.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // The current word gets a tooltip only after the question is answered. Its link keeps
            // the colour chosen above, for example the accent colour on a locked card.
            if (!word.isCurrent || card.question.answered) {
                // check if there are translations or hint text
                if (hasHint(word)) {
                    val ls = object : LinkSpan(null, color, null, null, false) {
                        override fun onClick(view: View) {
                            // This cast relies on the constructor having installed a
                            // TooltipMovementMethod; rawX and lineBottomY give the tooltip's
                            // anchor.
                            val mm = binding.contextText.movementMethod as TooltipMovementMethod
                            listener.onWordTooltipRequested(word, mm.rawX, mm.lineBottomY)
                        }
                    }
                    ssb.setSpan(
                        ls, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The highlight gets the word's offsets in the full sentence even though it is
                    // set on the single-word builder, which is appended at offset s.
                    val highlight = HighlightSpan(
                        context,
                        UiUtils.resolveThemeColor(context, Attrs.wordHighlight),
                        s,
                        e,
                        binding.contextText
                    )
                    ssb.setSpan(highlight, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            text.append(ssb)
            text.append(word.end)
        }
        binding.contextText.text = text
        currentText = text
        // The listener is told only after both the view and currentText hold the new text.
        listener.onTextUpdated()
    }

    /**
     * Applies one result to every input. isCorrect is checked before showOnly, so a correct answer
     * always takes the first branch. A correct answer sets a background chosen by talk, shows the
     * answer with diacritic differences coloured, and blocks further typing. showOnly reveals the
     * answer in the primary colour. Anything else shows the answer with matched ranges highlighted
     * when result exists, or in the wrong-answer colour otherwise.
     */
    private fun applyAnswer(
        answer: String,
        isCorrect: Boolean,
        showOnly: Boolean,
        talk: Boolean,
        result: Highlights<String>?,
        diacritics: List<DiacriticMatch>?
    ) {
        cancelHintTimer()
        // Any guess still pending is sent to the listener before the hint is replaced.
        submitPendingAnswer()
        hint = answer
        val affectedInputs = inputs
        for (wordInput in affectedInputs) {
            when {
                isCorrect -> {
                    if (talk) {
                        setInputBackground(wordInput, UiUtils.resolveThemeColor(context, Attrs.correctTalkBackground))
                        wordInput.binding.hintView.setTextColor(context.resources.getColor(Colors.accentText))
                    } else {
                        setInputBackground(wordInput, UiUtils.resolveThemeColor(context, Attrs.correctBackground))
                        wordInput.binding.hintView.setTextColor(UiUtils.resolveThemeColor(context, Attrs.textPrimary))
                    }
                    // highlight diacritic differences
                    val ssb = SpannableStringBuilder(answer)
                    if (diacritics != null) {
                        for (diacritic in diacritics) {
                            ssb.setSpan(
                                ForegroundColorSpan(context.resources.getColor(Colors.answerHighlight)),
                                diacritic.start, diacritic.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    clearInput(wordInput)
                    wordInput.binding.hintView.text = ssb
                    setHintVisibility(wordInput, true, false, 1f)
                    wordInput.binding.input.isCursorVisible = false
                    // block any further input
                    wordInput.binding.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(0))
                    // Only when the word has translations or audio does tapping the revealed
                    // answer open its tooltip, and this replaces the focus handler set in
                    // WordInput.
                    val wordPeM = wordInput.word
                    if (hasHint(wordPeM)) {
                        wordInput.binding.hintView.setOnClickListener { view -> notifyWordClick(wordPeM, view) }
                    }
                }

                showOnly -> {
                    wordInput.binding.hintView.setTextColor(UiUtils.resolveThemeColor(context, Attrs.textPrimary))
                    val ssb3 = SpannableStringBuilder(answer)
                    wordInput.binding.hintView.text = ssb3
                    clearInput(wordInput)
                    setInputState(wordInput, true, true)
                }

                else -> {
                    val ssb2 = SpannableStringBuilder(answer)
                    if (result != null) {
                        highlightMatches(ssb2, result)
                        wordInput.binding.hintView.setTextColor(UiUtils.resolveThemeColor(context, Attrs.textPrimary))
                    } else {
                        wordInput.binding.hintView.setTextColor(this.resources.getColor(Colors.wrongAnswerText))
                    }
                    wordInput.binding.hintView.text = ssb2

                    clearInput(wordInput)
                    setInputState(wordInput, true, true)
                }
            }
        }
        // Positions are rebuilt afterwards because the hint text now sets each input's width and
        // the answered state changes which words get links.
        pendingAnswer = null
        cancelOtherTimer()
        updatePositions()
    }

    /**
     * Anchors the tooltip at the horizontal centre of the view, 5dp above its bottom edge, in
     * screen coordinates. A view at x=100 that is 80px wide anchors at x=140.
     */
    private fun notifyWordClick(wordPeM: ParsedWord, view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        listener.onWordTooltipRequested(
            wordPeM,
            location[0] + view.width / 2,
            location[1] + view.height - UiUtils.dpToPx(context, 5f)
        )
    }

    /**
     * Needs both a measured width and a built text. The layout is built at the text view's width,
     * so each input can find its word's line and x offset.
     */
    private fun updateInputPositions() {
        if (binding.contextText.width > 0) {
            val text = currentText
            if (text != null) {
                log.addExtra("updateInputsPositions() " + card.question.label)
                val sl = binding.contextText.buildLayout(
                    text, binding.contextText.width
                )
                for (input in inputs) {
                    input.layoutInput(sl)
                }
            }
        }
    }

    /**
     * The keyboard check runs once right after the current message and again 300 ms later, and
     * both runs use the same conditions.
     */
    private fun scheduleInputLayout() {
        this.post { refreshKeyboard() } // keyboard
        this.postDelayed({ refreshKeyboardDelayed() }, 300)
    }

    /**
     * Shows the keyboard only when an input exists, the device is not a phone in landscape, no
     * tooltip is open and the question is unanswered; in every other case it hides the keyboard.
     */
    private fun refreshKeyboard() {
        setKeyboardVisible(inputs.size > 0 && !UiUtils.isLandscapePhone(
            context
        ) && !listener.isTooltipShowing && !card.question.answered)
    }

    private fun refreshKeyboardDelayed() {
        setKeyboardVisible(inputs.size > 0 && !UiUtils.isLandscapePhone(
            context
        ) && !listener.isTooltipShowing && !card.question.answered)
    }

    /**
     * Each highlight covers the range [start, start + length). A range that setSpan rejects, for
     * example one running past the end of the answer, is logged and skipped, and the loop
     * continues.
     */
    private fun highlightMatches(ssb2: Spannable, result: Highlights<String>) {
        for (hl in result.items) {
            val s = hl.range.start
            val e = s + hl.range.length
            try {
                ssb2.setSpan(
                    ForegroundColorSpan(context.resources.getColor(Colors.answerHighlight)),
                    s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e2: RuntimeException) {
                log.addExtra(e2.toString())
            }
        }
    }

    internal fun submitPendingAnswer() {
        val answerToSubmit = pendingAnswer
        // A null or blank pending answer is not submitted, and a blank one is kept as it is.
        if (answerToSubmit != null && answerToSubmit.isNotBlank()) {
            listener.onAnswerSubmitted(answerToSubmit)
            pendingAnswer = null
        }
    }

    private fun clearInput(wordInput: WordInput) {
        wordInput.binding.input.text.clear()
    }

    /**
     * Returns true only when the usage and its translations are non-null and there is at least one
     * translation.
     */
    fun hasItems(usage: Usage?): Boolean {
        val translations = usage?.translations
        var count = 0
        if (translations != null) {
            count += translations.size
        }
        return count > 0
    }

    /**
     * Requires both a non-empty course voice id and a non-empty audio hash for the word.
     */
    fun hasHintText(word: ParsedWord): Boolean {
        return !card.question.course.voiceUuid.isNullOrEmpty() &&
            !word.audioHash.isNullOrEmpty()
    }

    // shows the given text in every input and locks the inputs
    fun showAnswer(answer: String?) {
        // Clearing hint makes measureWidth size inputs by typed text and base width alone. The
        // cursor is hidden, but the input filters stay unchanged.
        hint = null
        for (a in inputs) {
            a.binding.input.text.clear()
            a.binding.input.isCursorVisible = false
            a.binding.hintView.text = answer
            a.binding.hintView.setTextColor(context.resources.getColor(Colors.answerHighlight))
            setHintVisibility(a, true, false, 1f)
            setInputBackground(a, context.resources.getColor(Colors.hintBackground))
        }
    }

    /**
     * position is the word's start offset in the sentence. As an inner class it shares the outer
     * view's listener, card, hint and text watcher.
     */
    inner class WordInput(val word: ParsedWord, val position: Int) {

        /**
         * Each word gets its own InputLayout. Its container is the view that layoutInput adds to
         * the inputs container.
         */
        val binding: InputLayout = InputLayout(context)

        /**
         * Stays null until the first layoutInput, which uses that null to decide between adding
         * the view and updating it.
         */
        private var layoutParams: FrameLayout.LayoutParams? = null

        init {
            binding.input.addTextChangedListener(textWatcher)
            // Enter submits the typed answer (the text watcher reports each change).
            UiUtilsK.setEnterKeyListener(binding.input) {
                // Enter passes the current typed text to the listener's onHintShown.
                listener.onHintShown(binding.input.text.toString())
            }
            UiUtilsK.applyKeyboardLocale(
                binding.input,
                card.question.course
            )
            UiUtilsK.applyKeyboardCapitalization(binding.input, word.word)
            binding.clearButton.setOnClickListener { binding.input.setText("") }
            setInputBackground(this, UiUtils.resolveThemeColor(context, Attrs.inputBackground))
            // On a completed card the word itself becomes the shared hint. The input is still
            // empty here, so isMismatch returns true and the hint is shown.
            if (card.isCompleted) {
                binding.hintView.setTextColor(UiUtils.resolveThemeColor(context, Attrs.textPrimary))
                binding.hintView.text = word.word
                hint = word.word
                cancelHintTimer()
                if (isMismatch(binding.input.text.toString(), word.word)) {
                    setInputState(this, true, true)
                }
            }
            // Tapping the hint focuses the input and opens the keyboard while the input is
            // enabled.
            binding.hintView.setOnClickListener {
                if (binding.input.isEnabled) {
                    binding.input.requestFocus()
                    UiUtils.toggleKeyboard(context, true, binding.input, null)
                }
            }
            // Posted, so the listener's prefilled guess arrives after construction. setText fires
            // the shared watcher, and the cursor is placed at the end.
            post {
                val prefilledGuess = listener.prefilledGuess
                if (prefilledGuess.isNotEmpty()) {
                    binding.input.setText(prefilledGuess)
                    binding.input.setSelection(prefilledGuess.length)
                }
            }
        }

        /**
         * Takes the wider of the typed text and the hint, adds horizontal padding, and bounds the
         * result between the base width and the container width minus margin. For example, with
         * base 200, text 150, hint 230 and padding 20, the width would be 250, but a container of
         * 240 with margin 16 caps it at 224.
         */
        fun measureWidth(): Int {
            val s1 = binding.input.text.toString()
            var avg = binding.input.paint.measureText(s1)
            hint?.let { v ->
                if (v.isNotEmpty()) {
                    val hw = binding.input.paint.measureText(v)
                    if (hw > avg) {
                        avg = hw
                    }
                }
            }
            val baseWidth = if (card.question.centered) binding.largeWidth else binding.smallWidth
            val padding = binding.input.paddingStart + binding.input.paddingEnd
            return if (avg + padding > baseWidth) {
                if (avg + padding > this@GuessContextView.binding.inputsContainer.width - binding.margin) {
                    this@GuessContextView.binding.inputsContainer.width - binding.margin
                } else {
                    (avg + padding).toInt()
                }
            } else {
                baseWidth
            }
        }

        private fun hasVisibleText(view: TextView): Boolean {
            return view.visibility == VISIBLE && view.text.isNotEmpty()
        }

        /**
         * The clear button is visible only while the input is visible and holds text.
         */
        fun updateClearButton() {
            if (hasVisibleText(binding.input)) {
                binding.clearButton.visibility = VISIBLE
            } else {
                binding.clearButton.visibility = GONE
            }
        }

        /**
         * Places the input at its word: x comes from the layout's horizontal offset for position,
         * and top is the top of the first line ending after position, or 0 if no line does. The
         * text padding minus the input padding is added so both texts start at the same height.
         * The first call adds the container, and later calls only replace its params.
         */
        fun layoutInput(sl: StaticLayout) {
            val isUpdate = layoutParams != null
            val width = measureWidth()
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                layoutParams!!.width = width
            }
            val x = sl.getPrimaryHorizontal(position).roundToInt()
            var top = 0
            for (i in 0 until sl.lineCount) {
                if (position < sl.getLineEnd(i)) {
                    top = sl.getLineTop(i)
                    break
                }
            }
            top += this@GuessContextView.binding.contextText.paddingTop - binding.input.paddingTop
            layoutParams!!.topMargin = top
            layoutParams!!.marginStart = x
            if (!isUpdate) {
                this@GuessContextView.binding.inputsContainer.addView(binding.container, layoutParams)
            } else {
                binding.container.layoutParams = layoutParams
            }
            updateClearButton()
        }
    }

    /**
     * Supplies keyboard gating through isVisible and isTooltipShowing, a guess that each new input
     * reads once, and callbacks for text, answer, tooltip and edit events.
     */
    interface Listener {
        val isTooltipShowing: Boolean
        val prefilledGuess: String

        fun onTextUpdated()
        fun onAnswerSubmitted(value: String)
        fun onWordTooltipRequested(word: ParsedWord, x: Int, y: Int)
        fun onHintShown(text: String)
        fun onHintCleared(word: String)
        fun onGuessChanged(value: String)
        val isVisible: Boolean
    }

    /**
     * The listener and card must be set before reset, because reset, the posted finishReset and
     * the input constructors all read them.
     */
    fun bind(card: Card, listener: Listener) {
        log.addExtra("init() " + this + " " + card.question.label)
        this.listener = listener
        this.card = card
        binding.contextText.bindCard(card)
        reset()
    }

    /**
     * Normalizes both strings with the strict-diacritics setting. A wrong, non-empty guess is
     * highlighted when levenshtein is at least 0.5 or at least 3 characters match in a row. For
     * example, "haus" against "hause" shares 4, so it is highlighted from the raw strings.
     * Diacritic differences are computed only for correct guesses that are not null.
     */
    fun onAnswer(
        originalResult: String?,
        answer: String,
        isCorrect: Boolean,
        levenshtein: Float
    ) {
        log.addExtra("onAnswer() $originalResult $isCorrect")

        // Leaves early if the view was never bound, since everything below reads card.
        if (!::card.isInitialized) return

        val strict = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
        val original = TextNormalizer.normalize(
            originalResult.orEmpty(), card.question.course.languageTo, strict
        )
        val target = TextNormalizer.normalize(
            answer, card.question.course.languageTo, strict
        )
        val commons = AppUtils.longestCommonSubstringLength(original, target)
        val result = if (!isCorrect && !original.isNullOrEmpty() && (levenshtein >= 0.5f || commons >= 3)) {
            Highlighter.highlight(AppUtils.splitToChars(originalResult), AppUtils.splitToChars(answer))
        } else null

        // True for a correct answer on a card that is not yet completed.
        val showOnly = isCorrect && !card.isCompleted
        val diacritics = if (isCorrect && originalResult != null) DiacriticHelper.findDiacritics(originalResult, answer) else null
        cancelHintTimer()
        submitPendingAnswer()
        applyAnswer(
            answer,
            isCorrect,
            originalResult == null,
            showOnly,
            result,
            diacritics
        )
    }

    // current card data completed submitting, prepare for next card
    fun onCompleted() {
        log.addExtra("onCompleted() " + card.question.label)
        // Rebuilds from the card stored by bind; the card itself is not replaced here.
        reset()
    }

    // view is visible, focus on input
    fun onVisible() {
        log.addExtra("onVisible() " + card.question.label)
        // The keyboard is retried here because setKeyboardVisible does nothing while the listener
        // reports the view as not visible.
        scheduleInputLayout()
    }

    /**
     * Each input shows the hint behind it at half alpha, and its background fades from the hint
     * colour to the normal input colour over 300 ms. The stored hint widens inputs on the next
     * position update.
     */
    fun showHint(hint: String) {
        for (a in inputs) {
            a.binding.input.isCursorVisible = true
            setInputState(a, true, true)
            a.binding.hintView.text = hint
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 300
            val color = this.resources.getColor(Colors.hintBackground)
            val color2 = UiUtils.resolveThemeColor(context, Attrs.inputBackground)
            if (color != color2) {
                valueAnimator.addUpdateListener { animation ->
                    animateBackground(
                        a,
                        color,
                        color2,
                        animation
                    )
                }
                valueAnimator.start()
            }
        }
        this.hint = hint
    }

    /** A warning about the typed answer: shown like a hint, in the answer highlight colour. */
    fun showFeedback(feedback: String) {
        // Reuses showHint, then overrides the hint colour on each input.
        showHint(feedback)
        for (a in inputs) {
            a.binding.hintView.setTextColor(context.resources.getColor(Colors.answerHighlight))
        }
    }

    /**
     * Does nothing while the host is not visible. With an input, it focuses the input when showing
     * and toggles the keyboard; without one, it can only hide the keyboard, using the window
     * token.
     */
    fun setKeyboardVisible(show: Boolean) {
        if (listener.isVisible) {
            val inputEditText = input
            if (inputEditText != null) {
                if (show) {
                    inputEditText.requestFocus()
                }
                UiUtils.toggleKeyboard(context, show, inputEditText, null)
            } else {
                if (!show) {
                    UiUtils.toggleKeyboard(context, false, null, windowToken)
                }
            }
        }
    }

    fun updatePositions() {
        log.addExtra("updatePositions() " + card.question.label)
        // The text is rebuilt first, because positioning lays out currentText with the input
        // widths it reserves.
        updateContextText()
        updateInputPositions()
    }
}

/*
 * Shows a question's context sentence and places an editable field over each word marked current,
 * so the learner types the missing word in place. bindCard stores the card and calls setUp, which
 * clears old fields and posts createInputs, renderContextText and layoutInputs in that order:
 * slots are created first, the sentence is then rebuilt with width spans that reserve room for
 * each slot, and the slots are finally placed using a StaticLayout of that text. Typing, and any
 * clear of a field, goes through inputWatcher, which repeats the layout. Answer states observed on
 * the card go through processAnswer into applyState, which restyles every slot's hint and
 * re-renders positions. The slots share the inputs list, currentText and contextText with the
 * outer view.
 */
package io.selvotra.android.learn.view

import app.util.DiacriticHelper
import app.util.UiUtils
import app.util.UiUtilsK
import app.util.TextNormalizer
import app.guessinput.TooltipMovementMethod
import app.guessinput.InputWidthSpan
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.DictionaryEntry.ParsedWord
import io.selvotra.android.business.utils.AppUtils
import databinding.ContextBinding
import databinding.WordSlotBinding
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
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import viewmodel.LearnCardResponse
import app.highlight.Highlighter
import app.highlight.Highlights
import app.logging2.ErrorReporter
import res.ColorRes
import res.ThemeAttr
import java.util.Timer
import kotlin.math.roundToInt

class LearnOnboardingContextView : FrameLayout {

    val log = ErrorReporter(LearnOnboardingContextView::class.java.simpleName)

    private val binding: ContextBinding = ContextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Must be set by bindCard before any WordSlot is built or any layout runs, since those read it
     * without checking.
     */
    lateinit var card: LearnCardResponse.State.Card

    /**
     * One field laid over the context text; position is the character offset of its word in the
     * rendered sentence, and renderContextText and updateLayout both look the slot up by that
     * offset.
     */
    inner class WordSlot(val word: ParsedWord, val position: Int) {
        val binding: WordSlotBinding = WordSlotBinding.inflate(LayoutInflater.from(context), null, false)
        private lateinit var layoutParams: FrameLayout.LayoutParams

        init {
            binding.inputText.addTextChangedListener(inputWatcher)

            UiUtilsK.setEnterKeyListener(binding.inputText) {
                card.saveInput(binding.inputText.text.toString())
            }

            UiUtilsK.applyKeyboardLocale(binding.inputText, card.question.course)

            UiUtilsK.applyKeyboardCapitalization(binding.inputText, word.word)

            binding.clearButton.setOnClickListener { onClearClicked() }
            setInputBackground(this, UiUtils.resolveThemeColor(context, ThemeAttr.inputBackground))

            // For a new card the word itself is shown as the hint, and currentText is set to it so
            // measureWidth keeps room for the whole word even while the field is empty.
            if (card.isNew) {
                binding.hintText.setTextColor(UiUtils.resolveThemeColor(context, ThemeAttr.hintText))
                binding.hintText.text = word.word
                currentText = word.word
                cancelTimer()
                // The hint is animated in only when the field is empty or holds part of the word,
                // as matchesInput decides.
                if (matchesInput(binding.inputText.text.toString(), word.word)) {
                    animateInputVisibility(this, true, true)
                }
            }
            binding.hintText.setOnClickListener { onInputClicked() }

            // Posted so the saved input is restored after the slot's views are attached and able
            // to take focus.
            post { onInputFocused() }
        }

        private fun onClearClicked() {
            binding.inputText.setText("")
        }

        private fun onInputClicked() {
            if (binding.inputText.isEnabled) {
                binding.inputText.requestFocus()
                UiUtils.toggleKeyboard(context, true, binding.inputText, null)
            }
        }

        /**
         * Restores text kept by the card; setting the text fires inputWatcher, so the fields are
         * laid out again.
         */
        private fun onInputFocused() {
            binding.inputText.requestFocus()

            val text = card.savedInput()
            if (text.isNotEmpty()) {
                binding.inputText.setText(text)
                binding.inputText.setSelection(text.length)
            }
        }

        private fun hasText(view: TextView): Boolean {
            if (view.visibility == View.VISIBLE) {
                val text = view.text
                if (text.isNotEmpty()) {
                    return true
                }
            }
            return false
        }

        /**
         * Takes the wider of the typed text and currentText, adds the field's padding, and never
         * returns less than inputWidth. A wider result is capped at the container width less
         * inputMinMargin: with a 1000 px container and a 60 px margin, a 1200 px text gives 940, a
         * 500 px text gives 500, and a 200 px text still gives inputWidth.
         */
        fun measureWidth(): Int {
            val text = binding.inputText.text.toString()
            var width = binding.inputText.paint.measureText(text)
            if (!currentText.isNullOrEmpty()) {
                val w = binding.inputText.paint.measureText(currentText)
                width = Math.max(width, w)
            }
            width += (binding.inputText.paddingStart + binding.inputText.paddingEnd).toFloat()
            val containerWidth = this@LearnOnboardingContextView.binding.inputsContainer.width
            if (width > inputWidth) {
                if (width > containerWidth - inputMinMargin) {
                    return containerWidth - inputMinMargin
                }
                return width.toInt()
            } else {
                return inputWidth
            }
        }

        fun updateClearButton() {
            if (hasText(binding.inputText)) {
                binding.clearButton.visibility = View.VISIBLE
            } else {
                binding.clearButton.visibility = View.GONE
            }
        }

        /**
         * The first call creates the layout params and adds the slot's root to inputsContainer;
         * later calls only update the same params. The slot must therefore be created once per
         * setUp, which clears the container before new slots are made.
         */
        fun updateLayout(sl: StaticLayout) {
            val firstTime = !this::layoutParams.isInitialized

            val width = measureWidth()

            if (firstTime) {
                layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                layoutParams.width = width
            }

            // todo: optimize
            val x = sl.getPrimaryHorizontal(position).roundToInt()

            var y = 0
            // todo: optimize
            for (line in 0..(sl.lineCount - 1)) {
                if (position < sl.getLineEnd(line)) {
                    y = sl.getLineTop(line)
                    break
                }
            }
            // Adds the text view's top padding and subtracts the field's own, so the field's text
            // starts at the same height as the sentence text.
            y += this@LearnOnboardingContextView.binding.textView.paddingTop
            y -= binding.inputText.paddingTop

            layoutParams.topMargin = y
            layoutParams.marginStart = x

            if (firstTime) {
                this@LearnOnboardingContextView.binding.inputsContainer.addView(binding.root, layoutParams)
            } else {
                binding.root.layoutParams = layoutParams
            }
            updateClearButton()
        }
    }

    private var timer: Timer? = null

    /**
     * Width reference for every slot: the hint word on new cards, and the correct answer once
     * applyState runs. setUp resets it to null.
     */
    private var currentText: String? = null
    /**
     * The last text rendered by renderContextText; layoutInputs does nothing while it is null.
     */
    private var contextText: SpannableStringBuilder? = null

    /**
     * Only the first slot is exposed, here and in input; any later slots are reached only through
     * inputs.
     */
    val inputContainer: View?
        get() = if (inputs.size > 0) inputs[0].binding.root else null

    private val input: EditText?
        get() = if (inputs.size > 0) inputs[0].binding.inputText else null

    val inputWidth: Int = UiUtils.dpToPx(context, 120f)
    val inputMinMargin: Int = UiUtils.dpToPx(context, 20f)

    private val inputs = ArrayList<WordSlot>()

    /**
     * The offset for each segment is the text length after its begin part, computed the same way
     * as in createInputs, so the two offsets agree and the span lands on the word under that slot.
     */
    private fun renderContextText() {
        log.debug("updateContextText() " + card.question.label)

        val contextSegments = card.question.context.parsed
        val text = SpannableStringBuilder()
        for (s in contextSegments) {
            text.append(s.begin)
            val textLength = text.length

            val segmentText = SpannableStringBuilder(s.word)

            if (s.isCurrent) {
                // Reserve room in the text for the input placed over this word
                val slot = inputs.firstOrNull { it.position == textLength }
                if (slot != null) {
                    // The span is sized to the slot's current field width, so the sentence leaves
                    // a gap the field can cover; a wider answer widens the gap on the next render.
                    segmentText.setSpan(InputWidthSpan(slot.measureWidth()), 0, segmentText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            text.append(segmentText)
            text.append(s.end)
        }

        binding.textView.text = text
        contextText = text
    }

    private val inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Runs for edits in any slot; every clear button is refreshed and all fields are placed
        // again, because one field's width can move the words and fields after it.
        override fun afterTextChanged(editable: Editable) {
            for (slot in inputs) {
                slot.updateClearButton()
            }

            layoutInputs()
        }
    }

    private fun layoutInputs() {
        // Nothing to position until the text view has a width and the context text is set
        if (binding.textView.width <= 0 || contextText == null) {
            return
        }

        log.debug("updateInputsPositions() " + card.question.label)

        // The layout is built from contextText at the text view's current width, so positions
        // follow the same line breaks the text view shows.
        val sl = binding.textView.buildLayout(contextText!!, binding.textView.width)
        for (slot in inputs) {
            slot.updateLayout(sl)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        log.debug("initial init " + this)

        binding.textView.movementMethod = TooltipMovementMethod()
        // The frame takes the text view's direction so marginStart on the fields measures from the
        // same side as the text.
        layoutDirection = binding.textView.layoutDirection
    }

    /**
     * Each highlight covers range.start up to range.start plus range.length. A range that does not
     * fit the text makes setSpan throw; that highlight is logged and skipped while the rest are
     * still applied.
     */
    private fun highlightMatches(text: Spannable, highlights: Highlights<String>) {
        for (hl in highlights.items) {
            val range = hl.range
            val start = range.start
            val end = range.start + range.length
            try {
                text.setSpan(ForegroundColorSpan(context.resources.getColor(ColorRes.highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: RuntimeException) {
                log.debug(e.toString())
            }

        }
    }

    private fun cancelTimer() {
        timer?.let {
            it.cancel()
            it.purge()
        }
    }

    /**
     * finalAlpha must be non-null whenever visible is true. Any running hint animation is
     * cancelled first, so a new call overrides one still in progress.
     */
    private fun setHintVisibility(slot: WordSlot, visible: Boolean, animated: Boolean, finalAlpha: Float?) {
        log.debug("setHintVisibility() v: " + visible + " a: " + animated + " " + finalAlpha)

        slot.binding.hintText.animate().cancel()
        if (visible) {
            if (animated) {
                slot.binding.hintText.animate().alpha(finalAlpha!!).setDuration(300).setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        slot.binding.hintText.visibility = VISIBLE
                        slot.binding.hintText.alpha = finalAlpha
                    }
                }).start()
            } else {
                slot.binding.hintText.visibility = VISIBLE
                slot.binding.hintText.alpha = finalAlpha!!
            }
        } else {
            if (animated) {
                slot.binding.hintText.animate().alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        slot.binding.hintText.visibility = GONE
                        // Alpha goes back to 1 once the hint is hidden, so the next time it is
                        // shown it does not start from transparent.
                        slot.binding.hintText.alpha = 1f
                    }
                }).start()
            } else {
                slot.binding.hintText.visibility = GONE
            }
        }
    }

    /**
     * Runs when an animation is asked for, or when the hint's visibility differs from the one
     * requested. When showing, the hint starts opaque and fades to half opacity over 300 ms, while
     * its colour blends from the current colour to the hintText theme colour if the two differ.
     */
    private fun animateInputVisibility(slot: WordSlot, visible: Boolean, animated: Boolean) {

        val hintVisible = slot.binding.hintText.visibility == VISIBLE
        if (animated || hintVisible != visible) {
            if (visible) {
                slot.binding.hintText.visibility = VISIBLE
                slot.binding.hintText.alpha = 1f

                val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
                valueAnimator.duration = 300
                val accent = UiUtils.resolveThemeColor(context, ThemeAttr.hintText)

                val textColor = slot.binding.hintText.currentTextColor
                if (textColor != accent) {
                    valueAnimator.addUpdateListener { animator: ValueAnimator ->
                        val evalue = ArgbEvaluator().evaluate(animator.animatedValue as Float, textColor, accent)
                        slot.binding.hintText.setTextColor(evalue as Int)
                    }
                    valueAnimator.start()
                }
                setHintVisibility(slot, true, true, 0.5f)
            } else {

                if (slot.binding.hintText.visibility == VISIBLE) {
                    setHintVisibility(slot, false, true, null)
                }
                // Hiding the hint gives the cursor back to the field; applyState hides the cursor
                // after a correct answer.
                slot.binding.inputText.isCursorVisible = true
            }
        }
    }

    private fun setInputBackground(slot: WordSlot, color: Int) {
        // mutate gives this slot its own drawable before recolouring, so the colour does not
        // spread to other views that share the background. Backgrounds that are not
        // GradientDrawable are left unchanged.
        val shape = slot.binding.root.background.mutate()
        if (shape is GradientDrawable) {
            shape.setColor(color)
        }
    }

    fun bindCard(card: LearnCardResponse.State.Card) {
        log.debug("init() " + this + " " + card.question.label)
        this.card = card
        binding.textView.updateCard(this.card.question)
        setUp()
        // The context must be a LifecycleOwner or this cast throws. Each call adds another
        // observer to the card's answers.
        this.card.answers.observe(context as LifecycleOwner) { answerState: LearnCardResponse.AnswerState ->
            processAnswer(
                answerState.input,
                answerState.correctAnswer,
                answerState.isCorrect,
                answerState.similarity
            )
        }
    }

    private fun setUp() {
        log.debug("setUp() " + card.question.label)

        binding.textView.gravity = Gravity.START
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)

        currentText = null
        cancelTimer()
        binding.textView.text = ""
        inputs.clear()
        binding.inputsContainer.removeAllViews()
        // Posted so the slots are built and placed after the cleared container and text view have
        // gone through layout; if the text view still has no width, layoutInputs returns and
        // updatePositions must run later.
        binding.inputsContainer.post {
            createInputs()
            renderContextText()
            layoutInputs()
        }
    }

    /**
     * Builds the sentence only to work out offsets. Each current segment gets a slot at the length
     * reached after its begin part, and the text sizes are set to the 20 sp used by the text view
     * so widths and line breaks match.
     */
    private fun createInputs() {
        val contextSegments = card.question.context.parsed
        val text = StringBuilder()
        for (s in contextSegments) {
            text.append(s.begin)
            if (s.isCurrent) {
                val textLength = text.length
                val slot = WordSlot(s, textLength)
                slot.binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                slot.binding.inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                inputs.add(slot)
            }
            text.append(s.word)
            text.append(s.end)
        }
    }

    /**
     * With no field, the keyboard can still be hidden through the window token, but it is never
     * shown.
     */
    fun setInputFocus(show: Boolean) {
        val input = input
        if (input != null) {
            if (show) {
                input.requestFocus()
            }
            UiUtils.toggleKeyboard(context, show, input, null)
        } else if (!show) {
            UiUtils.toggleKeyboard(context, false, null, windowToken)
        }
    }

    fun updatePositions() {
        log.debug("updatePositions() " + card.question.label)

        renderContextText()

        layoutInputs()
    }

    /**
     * Answers that arrive before bindCard are ignored.
     */
    private fun processAnswer(enteredInput: String?, correctInput: String, correct: Boolean, sim: Float) {
        log.debug("onAnswer() $enteredInput $correct")

        // No card bound yet
        if (!this::card.isInitialized) {
            return
        }

        // The strict diacritics setting decides how both strings are normalised before they are
        // compared.
        val autoCorrection = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
        val normalizedEnteredInput = TextNormalizer.normalize(enteredInput ?: "", card.question.course.languageTo, autoCorrection)
        val normalizedCorrectInput = TextNormalizer.normalize(correctInput, card.question.course.languageTo, autoCorrection)
        // This holds the length of the longest common substring, not an edit distance. Example:
        // "hause" against "house" share "use", which gives 3.
        val editDistance = AppUtils.longestCommonSubstringLength(normalizedEnteredInput, normalizedCorrectInput)

        val highlights =
            if (!correct && (!TextUtils.isEmpty(normalizedEnteredInput) && (sim >= 0.5f || editDistance >= 3))) {
                Highlighter.highlight(AppUtils.splitToChars(enteredInput), AppUtils.splitToChars(correctInput))
            } else {
                null
            }

        // Correct answers on new cards take the new-word styling instead of the correct styling.
        val show = correct && !card.isNew
        val spans = if (correct && enteredInput != null) {
            DiacriticHelper.findDiacritics(enteredInput, correctInput)
        } else {
            null
        }

        cancelTimer()
        // A null input is passed on as the empty case, which shows the answer without marking it
        // wrong.
        applyState(correctInput, correct, enteredInput == null, show, highlights, spans)
    }

    private fun applyState(
        correctText: String,
        enable: Boolean,
        empty: Boolean,
        showHint: Boolean,
        highlights: Highlights<String>?,
        highlightedSpans: List<DiacriticHelper.DiacriticMatch>?
    ) {

        cancelTimer()
        // From here on, each field is sized to fit the correct answer.
        currentText = correctText

        for (slot in inputs) {
            // Three outcomes follow: correct answers lock the field and show the answer with any
            // diacritic spans; empty answers show the plain answer; wrong answers show it
            // highlighted or coloured as wrong.
            if (enable) {
                if (showHint) {
                    setInputBackground(slot, UiUtils.resolveThemeColor(context, ThemeAttr.correctBackground))
                    slot.binding.hintText.setTextColor(context.resources.getColor(ColorRes.correctHintText))
                } else {
                    setInputBackground(slot, UiUtils.resolveThemeColor(context, ThemeAttr.newWordBackground))
                    slot.binding.hintText.setTextColor(UiUtils.resolveThemeColor(context, ThemeAttr.hintText))
                }

                val t = SpannableStringBuilder(correctText)
                highlightedSpans?.forEach {
                    t.setSpan(ForegroundColorSpan(context.resources.getColor(ColorRes.highlight)), it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                clearInput(slot)

                slot.binding.hintText.text = t
                setHintVisibility(slot, true, false, 1f)

                slot.binding.inputText.isCursorVisible = false
                // A zero-length filter rejects any further typing in the field.
                slot.binding.inputText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(0))

            } else if (empty) {
                slot.binding.hintText.setTextColor(UiUtils.resolveThemeColor(context, ThemeAttr.hintText))
                val t = SpannableStringBuilder(correctText)

                slot.binding.hintText.text = t

                // Clearing fires inputWatcher, so the clear buttons and positions update before
                // updatePositions runs as well.
                clearInput(slot)
                animateInputVisibility(slot, true, true)
            } else {
                val t = SpannableStringBuilder(correctText)
                if (highlights != null) {
                    highlightMatches(t, highlights)
                    slot.binding.hintText.setTextColor(UiUtils.resolveThemeColor(context, ThemeAttr.hintText))
                } else {
                    slot.binding.hintText.setTextColor(resources.getColor(ColorRes.wrongText))
                }

                slot.binding.hintText.text = t

                clearInput(slot)

                animateInputVisibility(slot, true, true)
            }
        }

        // Re-renders the context text so each InputWidthSpan matches the new field widths, then
        // repositions the fields.
        updatePositions()
    }

    private fun clearInput(slot: WordSlot) {
        slot.binding.inputText.text?.clear()
    }

    /**
     * An empty input counts as matching. An exact match, ignoring case, does not. Otherwise the
     * result is a case-sensitive substring test: "ho" in "house" gives true, "Ho" gives false.
     */
    private fun matchesInput(input: String, correctText: String): Boolean {
        if (TextUtils.isEmpty(input)) {
            return true
        } else if (input.equals(correctText, true /* ignore case */)) {
            return false
        } else {
            return correctText.contains(input)
        }
    }
}

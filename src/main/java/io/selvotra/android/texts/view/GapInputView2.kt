/*
 * Edits one gap of a text exercise inside a FrameLayout. bind() stores the position, gap and
 * listener, fills the input from gap.answer, and installs the text, focus, enter-key and button
 * handlers. updateGap() then redraws the background, the button visibility, the enabled state and
 * the hint line from the gap. The input's width is kept in an InputWidthSpan so the host text can
 * reserve room, and every real change is reported through onWidthChanged. bind() must run before
 * anything that reads gap or listener, since both are lateinit.
 */
package io.selvotra.android.texts.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.GapInputBinding
import app.guessinput.InputWidthSpan
import app.highlight.Highlights
import app.logging2.ErrorReporter
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.utils.AppUtils
import texts.model.TextVerbsExerciseViewModel
import kotlin.math.roundToInt

/**
 * Input for a single gap of a text exercise
 */

class GapInputView2 : FrameLayout {
    /**
     * Set by showTooltip and cleared by hideTooltip. While it is true, typing and updateGap call
     * onHintDismissed, and the options button dismisses the tooltip instead of requesting one.
     */
    private var tooltipShown = false
    /**
     * Pending delayed hint re-show. It is cancelled on every text change, so only the timer from
     * the latest edit survives.
     */
    private var job: Job? = null
    private val binding: GapInputBinding
    private val maxWidth: Int
    private val margin: Int
    private lateinit var listener: GapInputListener
    /**
     * The span is created on first access with the width at that moment. That width reads gap, so
     * the span must not be touched before gap is set.
     */
    private val spanHolder = lazy { InputWidthSpan(inputWidth) }

    lateinit var gap: TextVerbsExerciseViewModel.Gap
    val span: InputWidthSpan
        get() = spanHolder.value
    val text: String
        get() = binding.inputText.text.toString()
    val log = ErrorReporter(GapInputView2::class.java.simpleName)

    val hintAnchor: ImageView
        get() = binding.optionsButton

    /**
     * Takes the larger of the typed text and, when there are hints or the gap is resolved, the
     * gap's word, then adds horizontal padding. A result up to maxWidth yields maxWidth; a larger
     * one is capped at parent width minus margin. With maxWidth 200, margin 50 and parent 400, a
     * measured 150 gives 200, 300 gives 300 and 380 gives 350. This needs the view to be attached
     * to a ViewGroup.
     */
    private val inputWidth: Int
        get() {
            val input = binding.inputText

            var w = input.paint.measureText(input.text.toString())

            if (gap.hasHints() || gap.isResolved()) {
                val wh = input.paint.measureText(gap.gapData.text)

                if (wh > w) {
                    w = wh
                }
            }

            w += input.paddingStart + input.paddingEnd

            if (w > maxWidth) {
                val parent = parent as ViewGroup
                if (w > parent.width - margin) {
                    return parent.width - margin
                } else {
                    return w.toInt()
                }
            }

            return maxWidth
        }

    // positioning
    var pos: Int = 0


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Converts the fixed sizes from dp to pixels once, for use by inputWidth.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = GapInputBinding.inflate(LayoutInflater.from(context), this, true)

        maxWidth = UiUtils.dpToPx(context, 82f)
        margin = UiUtils.dpToPx(context, 20f)

        // set the position to non-existent
        pos = -1

    }

    /**
     * Asks the host to show the hint, marks the tooltip as shown and switches the options button
     * to its active icon. hideTooltip reverses the flag and the icon.
     */
    private fun showTooltip(hint: String) {
        log.addExtra("tooltip: $hint")

        listener.onTooltipRequested(hint)
        tooltipShown = true

        binding.optionsButton.setImageResource(DrawableIds.hintButtonActive)
    }

    /**
     * Cancelling first keeps an older fade's end listener from overriding this call, for example
     * setting GONE after a show. alpha must be non-null whenever show is true. A fade-out resets
     * alpha to 1 once the view is GONE.
     */
    private fun animateHintAlpha(show: Boolean, animate: Boolean, alpha: Float?) {
        binding.hintView.animate().cancel()

        if (show) {
            if (animate) {
                binding.hintView.animate()
                    .alpha(alpha!!)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)

                            binding.hintView.visibility = VISIBLE
                            binding.hintView.alpha = alpha
                        }
                    })
                    .start()
            } else {
                binding.hintView.visibility = VISIBLE
                binding.hintView.alpha = alpha!!
            }
        } else {
            if (animate) {
                binding.hintView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)

                            binding.hintView.visibility = GONE
                            binding.hintView.alpha = 1f
                        }
                    })
                    .start()
            } else {
                binding.hintView.visibility = GONE
            }
        }
    }

    /**
     * Returns early when the visibility already matches and force is false. Showing makes the view
     * visible at full alpha, fades the text colour from its current value to the theme hint colour
     * over 300 ms, and fades alpha to 0.5. Hiding fades out only a visible hint and turns the
     * input cursor back on, which the resolved path turns off.
     */
    private fun updateHint(show: Boolean, force: Boolean) {
        val currentlyVisible = (binding.hintView.visibility == VISIBLE)

        if (!force && currentlyVisible == show) {
            return
        }

        if (show) {
            binding.hintView.visibility = VISIBLE
            binding.hintView.alpha = 1.0f

            // The animated value runs from 0 to 1. At 0.5 the ArgbEvaluator yields the colour
            // halfway between start and end.
            val anim = ValueAnimator.ofFloat(0f, 1f)
            anim.duration = 300

            val startColor = binding.hintView.currentTextColor
            val endColor = UiUtils.resolveThemeColor(context, Ids.hintTextColor)

            // Skipped when the colours already match, for example when the hint already has the
            // theme colour.
            if (startColor != endColor) {
                anim.addUpdateListener { valueAnimator: ValueAnimator ->
                    val v = valueAnimator.animatedValue as Float
                    val color = ArgbEvaluator().evaluate(v, startColor, endColor) as Int
                    binding.hintView.setTextColor(color)
                }
                anim.start()
            }

            animateHintAlpha(true, true, 0.5f)
        } else {
            // only animate if the hint is still visible
            if (binding.hintView.visibility == VISIBLE) {
                animateHintAlpha(false, true, null)

            }
            binding.inputText.isCursorVisible = true
        }
    }

    /**
     * Priority is resolved, then focused, then the default background.
     */
    private fun updateBackground() {
        val resId = if (gap.isResolved()) {
            DrawableIds.gapBackgroundResolved
        } else if (binding.inputText.isFocused) {
            DrawableIds.gapBackgroundFocused
        } else {
            DrawableIds.gapBackground
        }
        setBackgroundResource(resId)
    }

    /**
     * The clear button shows whenever there is text. The options button shows only for an empty,
     * focused input. Both are hidden for an empty, unfocused input.
     */
    private fun updateHintVisibility() {
        val input = binding.inputText
        val l = input.text!!.length

        if (l > 0) {
            binding.clearButton.visibility = VISIBLE
            binding.optionsButton.visibility = GONE
        } else {
            if (input.isFocused) {
                binding.clearButton.visibility = GONE
                binding.optionsButton.visibility = VISIBLE
            } else {
                binding.clearButton.visibility = GONE
                binding.optionsButton.visibility = GONE
            }
        }
    }

    /**
     * Once the gap is resolved, the input can no longer be edited.
     */
    private fun updateInputEnabled() {
        binding.inputText.isEnabled = !gap.isResolved()
    }

    /**
     * Each highlight is a start plus a length, so end is exclusive: start 2 with length 3 colours
     * characters 2 to 4. setSpan throws for a range outside the text; that failure is logged and
     * skipped so the remaining highlights still apply.
     */
    private fun applyHighlights(s: Spannable, highlights: Highlights<String>) {
        for (hl in highlights.items) {
            val start = hl.range.start
            val end = start + hl.range.length
            try {
                s.setSpan(
                    ForegroundColorSpan(context.resources.getColor(Colors.highlightText)), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (ex: RuntimeException) {
                log.addExtra(ex.toString())
            }
        }
    }

    /**
     * Compares with the span's stored width so the listener hears only about real changes.
     */
    private fun updateSpanWidth() {
        val w = inputWidth

        if (w != span.width) {
            span.width = w
            listener.onWidthChanged(w)
        }
    }

    /**
     * bind() calls updateGap before the text watcher is added, so the clear in that first call
     * never reaches afterTextChanged.
     */
    private fun clearInput() {
        binding.inputText.text!!.clear()
    }

    /**
     * The answered flag limits the automatic tooltip to the first focus of each gap.
     */
    private fun showTooltipIfNeeded(gap: TextVerbsExerciseViewModel.Gap) {
        if (!gap.answered) {
            gap.answered = true
            showTooltip(gap.gapData.hint)
        }
    }

    /**
     * True for an empty s1. Otherwise true when s2 contains s1 case-sensitively but s1 does not
     * start with s2 ignoring case, so s1 is only part of the word. With s2 = "cat": "ca" and "at"
     * give true, "cat" and "xy" give false.
     */
    private fun isMismatch(s1: String, s2: String): Boolean {
        return if (TextUtils.isEmpty(s1)) {
            true
        } else !s1.startsWith(s2, ignoreCase = true) && s2.contains(s1)
    }

    fun setInputText(s: String) {
        AppUtils.replaceSelection(binding.inputText, s)
    }

    /**
     * Stores the gap first, because inputWidth and the other update helpers read this.gap. With
     * hints or a resolved gap, it dismisses any open tooltip and rebuilds the hint text.
     */
    fun updateGap(gap: TextVerbsExerciseViewModel.Gap) {
        log.addExtra("onGapUpdated: ${gap.gapData.text}")

        this.gap = gap

        updateSpanWidth()
        updateBackground()
        updateHintVisibility()
        updateInputEnabled()

        // show hints if we have them
        if (gap.hasHints() || gap.isResolved()) {
            if (tooltipShown) {
                listener.onHintDismissed()
            }

            val word = gap.gapData.text

            // The resolved word is shown at full opacity without animation, with the match ranges
            // coloured. The input is emptied, its cursor hidden, and a zero-length filter blocks
            // further typing.
            if (gap.isResolved()) {
                // show the resolved hint
                binding.hintView.setTextColor(context.resources.getColor(Colors.resolvedText))

                val s = SpannableStringBuilder(word)

                val matches = gap.matches

                // These ranges carry their own end, unlike the start-plus-length highlights in
                // applyHighlights.
                if (matches != null) {
                    for (range in matches) {
                        s.setSpan(
                            ForegroundColorSpan(context.resources.getColor(Colors.matchText)),
                            range.start,
                            range.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                clearInput()
                binding.hintView.text = s
                animateHintAlpha(true, false, 1f)

                binding.inputText.isCursorVisible = false

                binding.inputText.filters = arrayOf(InputFilter.LengthFilter(0))
            } else {
                // highlight the hint text
                val hint = SpannableStringBuilder(word)

                val suggestion = gap.suggestion

                // With a suggestion, the highlighted parts take the highlight colour and the rest
                // the theme hint colour. Without one, the whole word takes the highlight colour.
                if (suggestion != null) {
                    applyHighlights(hint, suggestion)
                    binding.hintView.setTextColor(UiUtils.resolveThemeColor(context, Ids.hintTextColor))
                } else {
                    // no suggestion to highlight
                    binding.hintView.setTextColor(resources.getColor(Colors.highlightText))
                }

                binding.hintView.text = hint

                clearInput()

                // Forced so the colour and alpha fade runs even when the hint is already visible.
                updateHint(true, true)
            }

        }
    }

    fun hideTooltip() {
        tooltipShown = false
        binding.optionsButton.setImageResource(DrawableIds.hintButton)
    }

    /**
     * Moves focus to the input and opens the keyboard for it.
     */
    fun focusInput() {
        log.addExtra("setFocused() ${gap.gapData.text}")

        val input = binding.inputText

        input.requestFocus()
        UiUtils.toggleKeyboard(context, true, input, null)
    }

    /**
     * Sizes the view to inputWidth and places it at the horizontal offset of character pos, on the
     * top of the first line whose end lies past pos. With lines ending at 10 and 25, pos 12 picks
     * the second line. A pos beyond every line leaves top at 0.
     */
    fun positionTooltip(textView: TextView, l: Layout) {
        val lp = layoutParams as LayoutParams

        lp.width = inputWidth
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val left = l.getPrimaryHorizontal(pos).roundToInt()

        var top = 0

        for (i in 0 until textView.lineCount) {
            val lineEnd = l.getLineEnd(i)
            if (pos < lineEnd) {
                top = l.getLineTop(i)
                break
            }
        }

        // substract the inputText padding to properly align the hintView
        lp.topMargin = top + textView.paddingTop - binding.inputText.paddingTop
        // The top margin subtracts the input's own top padding so its text lines up with the host
        // text.
        lp.marginStart = left

        layoutParams = lp
    }

    /**
     * Reads gap.correct, which the focus listener in bind() writes.
     */
    val isCompleted: Boolean
        get() = gap.correct

    /**
     * Sets the text and the cursor position before the watcher is added, so restoring the saved
     * answer does not count as an edit. The keyboard locale follows the gap's course, and
     * capitalization follows its word.
     */
    fun bind(pos: Int, gap: TextVerbsExerciseViewModel.Gap, listener: GapInputListener) {
        this.pos = pos
        this.listener = listener

        // Gives this frame the same layout direction as its input.
        setLayoutDirection(binding.inputText.layoutDirection)

        binding.inputText.setText(gap.answer)
        binding.inputText.setSelection(gap.answer.length)

        UiUtilsK.applyKeyboardLocale(binding.inputText, gap.getCourse())
        UiUtilsK.applyKeyboardCapitalization(binding.inputText, gap.gapData.text)

        updateGap(gap)

        // the input text comes from the gap, not from the saved view state
        binding.inputText.isSaveEnabled = false


        binding.inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit stores the answer, resizes the span, updates the buttons, dismisses any
            // tooltip, notifies the host, hides the hint and cancels the pending re-show.
            override fun afterTextChanged(s: Editable?) {
                gap.answer = s.toString()

                updateSpanWidth()
                updateHintVisibility()

                if (tooltipShown) {
                    listener.onHintDismissed()
                }

                listener.onInputChanged()

                updateHint(false, false)

                job?.cancel()

                // if we have hints, show the hint again after 2 seconds without typing
                if (gap.hasHints() && isMismatch(gap.answer, gap.gapData.text)) {
                    // Runs in the activity's lifecycleScope, so the delayed re-show is dropped
                    // with the activity. The cast requires the context to be a BaseActivity.
                    job = (context as BaseActivity).lifecycleScope.launch {
                        delay(2000)

                        // hide text highlights
                        binding.hintView.text = gap.gapData.text

                        // The plain word replaces the spanned hint, dropping its highlights.
                        // Because it is not forced, this has no effect if the hint is already
                        // visible.
                        updateHint(true, false)
                    }
                }
            }
        })

        UiUtilsK.setEnterKeyListener(binding.inputText) {
            listener.onCompleted()
        }

        // On focus gain it also notifies the host and posts the first-focus tooltip, which then
        // runs after the current focus handling.
        binding.inputText.setOnFocusChangeListener { _, hasFocus ->

            gap.correct = hasFocus

            updateBackground()
            updateHintVisibility()

            if (hasFocus) {
                listener.onFocused()

                post {
                    showTooltipIfNeeded(gap)
                }
            }
        }

        binding.clearButton.setOnClickListener {
            // Clearing goes through the text watcher, so the answer, width and hint update just as
            // they do after typing.
            binding.inputText.setText("")

        }

        // Toggles the tooltip: dismiss it if shown, otherwise request the gap's hint.
        binding.optionsButton.setOnClickListener {
            if (tooltipShown) {
                listener.onHintDismissed()
            } else {
                showTooltip(gap.gapData.hint)
            }
        }
    }


    /**
     * Callbacks the host implements to react to size, tooltip, input, focus and enter-key events.
     */
    interface GapInputListener {
        fun onWidthChanged(width: Int)
        fun onHintDismissed()
        fun onTooltipRequested(hint: String)
        fun onInputChanged()
        fun onFocused()
        fun onCompleted()
    }
}

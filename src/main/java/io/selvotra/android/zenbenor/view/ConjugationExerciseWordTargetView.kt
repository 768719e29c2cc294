/*
 * A text view that acts as the blank slot for one part of an option and is later filled with that
 * part's text. bind shows either the plain answer (last attempt correct) or an empty clickable
 * box. highlightCorrect and unhighlight grow and shrink the box, fade the text and animate the
 * background between theme colors, while expandToContentWidth and resetStyle turn the box into
 * plain answer text. Every ValueAnimator here runs 200 ms, and width changes are written straight
 * into layoutParams, so the view must already have layout params from a parent.
 */
package io.selvotra.android.zenbenor.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.graphics.ColorUtils
import app.resources.Attr
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise.Option
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise.Option.OptionPart

class ConjugationExerciseWordTargetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : SelvotraTextView(context, attrs, defStyleAttr) {

    /**
     * Plain answer text uses this 4 dp side padding; the empty box uses targetPadding of 12 dp.
     */
    private val horizontalPadding = UiUtils.dpToPx(context, 4f)
    private val verticalPadding = UiUtils.dpToPx(context, 2f)
    private val targetPadding = UiUtils.dpToPx(context, 12f)

    lateinit var content: OptionPart
    lateinit var option: Option
    /**
     * Set by highlightCorrect, so unhighlight only reverses a highlight that actually happened.
     */
    private var highlighted: Boolean = false

    val correctPaddingHor: Int
        get() = horizontalPadding

    fun highlightCorrect() {
        logger.log("highlightCorrect: ${content.text}")
        highlighted = true

        // Measured with the current box padding. Example at 2 px per dp: 150 px of text plus 24 +
        // 24 px padding gives 198 px, wider than a 144 px box (the 72 dp minimum), so the width
        // animates from 144 to 198 before the text fades in.
        val finalWidth = (paint.measureText(content.text) + paddingLeft + paddingRight).toInt()
        if (finalWidth > width) {
            ValueAnimator.ofInt(width, finalWidth).apply {
                duration = 200
                addUpdateListener { anim ->
                    layoutParams.width = anim.animatedValue as Int
                    requestLayout()
                    // fade the text in once the full width is reached
                    if (layoutParams.width == finalWidth) {
                        fadeInText()
                    }
                }
                start()
            }
        } else {
            fadeInText()
        }

        // The background recolor runs alongside the width and text animations.
        animateBackgroundColor(
            UiUtils.resolveThemeColor(context, Ids.targetBackground),
            UiUtils.resolveThemeColor(context, Ids.highlightBackground),
            null
        )
    }

    fun bind(option: Option, content: OptionPart, onTargetClicked: () -> Unit) {
        this.content = content
        this.option = option

        // A part answered correctly last time is shown as plain text with no click target.
        if (this.option.isLastCorrect()) {
            // show correct text
            resetStyle()
        } else {
            setText("")
            setTextColor(UiUtils.resolveThemeColor(context, Ids.targetWordText))
            setBackgroundResource(DrawableIds.wordTarget)
            setPadding(targetPadding, verticalPadding, targetPadding, verticalPadding)
            minWidth = UiUtils.dpToPx(context, 72F)
            minHeight = UiUtils.dpToPx(context, 32F)
            // Clicks register only on the empty box; resetStyle removes this listener once the
            // answer is shown.
            setOnClickListener { onTargetClicked() }
        }
    }

    fun expandToContentWidth() {
        // Uses the 4 dp answer padding that resetStyle will apply, so the width ends where the
        // plain text needs it; on the final value, alpha is restored and the style switched.
        val finalWidth = (paint.measureText(content.text) + horizontalPadding * 2).toInt()
        ValueAnimator.ofInt(width, finalWidth).apply {
            duration = 200
            addUpdateListener { anim ->
                layoutParams.width = anim.animatedValue as Int
                requestLayout()
                if (layoutParams.width == finalWidth) {
                    alpha = 1f
                    resetStyle()
                    requestLayout()
                }
            }
            start()
        }
    }

    fun playFeedbackAnimation(isCorrect: Boolean) {
        // Cancels any running property animation, such as a fade from hideWithDelay, before
        // starting a view animation; fillAfter keeps the end transform once it finishes.
        animate().cancel()
        val anim = AnimationUtils.loadAnimation(context, if (isCorrect) Attr.feedbackCorrect else Attr.feedbackIncorrect)
        anim.fillAfter = true
        startAnimation(anim)
    }

    fun hideWithDelay(delay: Int) {
        playFeedbackAnimation(false)
        // Always plays the incorrect feedback, then fades alpha to 0, passing the given value to
        // UiUtils.
        UiUtils.animateWithListener(this, false, delay, null).alpha(0f).start()
    }

    fun fadeIn() {
        UiUtils.animateWithListener(this, false, 200, null).alpha(1f).start()
    }

    /**
     * Reverses highlightCorrect: the background returns to the target color, the text fades out
     * and is cleared, and then the width shrinks.
     */
    fun unhighlight() {
        if (highlighted) {
            highlighted = false
            animateBackgroundColor(
                UiUtils.resolveThemeColor(context, Ids.highlightBackground),
                UiUtils.resolveThemeColor(context, Ids.targetBackground),
                null
            )
            // shrinkWidth runs only after the text reaches alpha 0 and has been cleared.
            fadeOutText { shrinkWidth(this) }
        }
    }

    private fun animateBackgroundColor(startColor: Int, endColor: Int, applyAfterAnimation: (() -> Unit)?) {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 200
        anim.addUpdateListener {
            val percent = it.animatedValue as Float
            // ArgbEvaluator blends each channel separately; at percent 0.5 every one of A, R, G
            // and B lies halfway between the two colors.
            val color = ArgbEvaluator().evaluate(percent, startColor, endColor) as Int
            setWordBackgroundColor(color)

            // The callback fires only on the final frame, when the fraction is exactly 1.
            if (percent == 1f) {
                applyAfterAnimation?.invoke()
            }
        }
        anim.start()
    }

    private fun setWordBackgroundColor(color: Int) {
        // mutate() gives this view its own drawable state, so recoloring does not change other
        // views that share the resource; backgrounds other than GradientDrawable are left
        // unchanged.
        val bg = background.mutate()
        if (bg is GradientDrawable) {
            bg.setColor(color)
        }
    }

    private fun resetStyle() {
        text = content.text
        setTextColor(UiUtils.resolveThemeColor(context, Ids.correctWordText))
        setBackground(null)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Clearing the minimums lets the view shrink to fit the answer text.
        minWidth = 0
        minHeight = 0
        setOnClickListener(null)
    }

    private fun shrinkWidth(target: ConjugationExerciseWordTargetView) {
        // Animates down to minWidth, then returns sizing to WRAP_CONTENT so the view follows its
        // content again; a view already no wider than minWidth switches immediately.
        if (target.width > target.minWidth) {
            ValueAnimator.ofInt(target.width, target.minWidth).apply {
                duration = 200
                addUpdateListener { anim ->
                    val newWidth = anim.animatedValue as Int
                    if (newWidth == target.minWidth) {
                        target.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        target.requestLayout()
                    } else {
                        target.layoutParams.width = newWidth
                        target.requestLayout()
                    }
                }
                start()
            }
        } else {
            target.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            target.requestLayout()
        }
    }

    private fun fadeInText() {
        text = content.text
        // Keeps the RGB of the current text color and animates only its alpha from 0 to 255.
        val startColor = currentTextColor
        ValueAnimator.ofInt(0, 255).apply {
            duration = 200
            addUpdateListener {
                val alpha = it.animatedValue as Int
                setTextColor(ColorUtils.setAlphaComponent(startColor, alpha))
            }
            start()
        }
    }

    private fun fadeOutText(applyAfterFade: (() -> Unit)?) {
        val startColor = currentTextColor
        ValueAnimator.ofInt(255, 0).apply {
            duration = 200
            addUpdateListener {
                val alpha = it.animatedValue as Int
                setTextColor(ColorUtils.setAlphaComponent(startColor, alpha))
                // On the last frame the text is cleared before the callback runs, so the faded
                // view holds no text.
                if (alpha == 0) {
                    text = ""
                    applyAfterFade?.invoke()
                }
            }
            start()
        }
    }
}

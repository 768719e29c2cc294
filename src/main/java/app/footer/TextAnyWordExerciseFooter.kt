/*
 * Renders the footer for an exercise where the learner picks any matching word: an answer button
 * plus a row of option tiles. The base class sets up the navigation buttons, and this subclass
 * then swaps the answer button's label and rebuilds the option tiles for each new state. The
 * answer button's new label is applied only inside the fade-out callback, so the text never
 * changes while the button is visible. Tapping a tile calls the option's answer(), and the result
 * picks a tint animation: a colour pulse and fade for a correct answer, or a pulse and a shake for
 * a wrong one.
 */
package app.footer

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding4.FrameTextBinding
import app.databinding4.TextAnyWordFooterBinding
import app.localization.StringIds
import app.logging2.ErrorReporter
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.resources.LayerIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.launch
import texts.model.AnyWordExerciseViewModel
import texts.model.TextExerciseBaseViewModel

/**
 * Layout inflation happens in the binding initializer, so the abstract button getters below are
 * only valid once construction has finished.
 */
class TextAnyWordExerciseFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextExerciseBaseFooter(context, attrs, defStyleAttr) {
    private val log = ErrorReporter(TextAnyWordExerciseFooter::class.java.simpleName)

    override val backButton: View get() = binding.backButton

    override val forwardButton: View get() = binding.forwardButton

    override val skipButton: View get() = binding.skipButton

    override val translationButton: View get() = binding.translationButton

    val binding: TextAnyWordFooterBinding = TextAnyWordFooterBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The state must be an AnyWordExerciseViewModel.Footer; any other ChunkViewState fails the
     * cast on the next line with a ClassCastException.
     */
    override fun update(footer: TextExerciseBaseViewModel.ChunkViewState) {
        super.update(footer)
        footer as AnyWordExerciseViewModel.Footer

        (context as BaseActivity).lifecycleScope.launch {
            val isButtonVisible = binding.answerButton.visibility != GONE

            // The button is cycled out and back in only when the state reports a change or the
            // button is currently GONE. Otherwise the label shown already matches, and the fade is
            // skipped.
            if (footer.changed || !isButtonVisible) {
                UiUtilsK.fadeViewWithCallback(binding.answerButton, false, 150L) {
                    applyAnswerState(footer)
                }
            }
        }

        // The listener is replaced on each update, so a tap always submits the newest state
        // object.
        binding.answerButton.setOnClickListener {
            footer.submit()
        }

        populateOptions(footer)
    }

    /**
     * When kind is null, the function returns before the final fade-in, so the button stays faded
     * out.
     */
    private fun applyAnswerState(footer: AnyWordExerciseViewModel.Footer) {
        when (footer.kind ?: return) {
            AnyWordExerciseViewModel.Footer.FooterAction.CONTINUE -> {
                binding.answerButton.setXml(StringIds.continueLabel)
                binding.answerButton.setBackgroundResource(DrawableIds.answerButtonBackground)
                binding.answerButton.setTextColor(UiUtils.resolveThemeColor(context, Ids.accentColor))
            }

            AnyWordExerciseViewModel.Footer.FooterAction.FINISH -> {
                binding.answerButton.setXml(StringIds.finishLabel)
                binding.answerButton.setBackgroundResource(DrawableIds.answerButtonBackground)
                binding.answerButton.setTextColor(UiUtils.resolveThemeColor(context, Ids.accentColor))
            }
        }

        // The fade-in runs after either branch has set the label, background and text colour.
        UiUtilsK.fadeViewWithCallback(binding.answerButton, true, 150L, null)
    }

    /**
     * Tiles are rebuilt from scratch on every update. For example, three answers produce three new
     * tiles with freshly generated ids, and those three ids replace the flow's referenced list.
     */
    private fun populateOptions(footer: AnyWordExerciseViewModel.Footer) {
        val options = footer.chunk.answers
        val viewIds = IntArray(options.size)

        // Remove the previous option views, keeping the first child
        binding.container.removeViews(1, binding.container.childCount - 1)
        options.forEachIndexed { index, option ->
            val frameBinding = FrameTextBinding.inflate(LayoutInflater.from(context), binding.container, false)
            frameBinding.text.text = option.gap.gapData.text

            // An answered option keeps its tile but is disabled and dimmed to 0.38 alpha. This is
            // the same alpha that the correct-answer animation ends on.
            if (option.answered) {
                frameBinding.frame.isEnabled = false
                frameBinding.root.alpha = 0.38f
            } else {
                frameBinding.frame.setOnClickListener {
                    // A null result from answer() leaves the tile unchanged.
                    when (option.answer()) {
                        true -> showCorrectFeedback(frameBinding)
                        false -> showWrongFeedback(frameBinding)
                        else -> Unit
                    }
                }
            }

            // The flow lays out views by id, so each inflated root needs a unique id before it is
            // referenced.
            frameBinding.root.id = View.generateViewId()
            viewIds[index] = frameBinding.root.id
            binding.container.addView(frameBinding.root)
        }

        binding.flow.referencedIds = viewIds
    }

    /**
     * Calling mutate() gives each layer its own drawable state, so tinting one tile does not
     * recolour other views that share the same drawable resource. Both animations use the same
     * duration and offset, so running onEnd from the bottom one marks the end of both.
     */
    private fun animateTints(topFrom: Int, topTo: Int, bottomFrom: Int, bottomTo: Int, layerDrawable: LayerDrawable, offset: Long, onEnd: (() -> Unit)?) {
        val topLayer = layerDrawable.findDrawableByLayerId(LayerIds.topLayer).mutate() as GradientDrawable
        val bottomLayer = layerDrawable.findDrawableByLayerId(LayerIds.bottomLayer).mutate() as GradientDrawable
        UiUtilsK.animateColor(topFrom, topTo, 150L, offset, { color -> topLayer.setTint(color) }, null)
        UiUtilsK.animateColor(bottomFrom, bottomTo, 150L, offset, { color -> bottomLayer.setTint(color) }, onEnd)
    }

    private fun showCorrectFeedback(frameBinding: FrameTextBinding) {
        // The offset is reset in case a previous shake left the tile displaced.
        frameBinding.root.translationX = 0f

        val backTopColor = UiUtils.resolveThemeColor(context, Ids.backgroundColor)
        val borderTopColor = context.getColor(Colors.correctFill)
        val backBottomColor = UiUtils.resolveThemeColor(context, Ids.accentColor)
        val borderBottomColor = UiUtils.resolveThemeColor(context, Ids.correctColor)

        val layerDrawable = frameBinding.text.background as LayerDrawable

        // The tile first tints to the correct colours over 150 ms. After a 500 ms hold it tints
        // back, and at the same moment it fades to the answered alpha.
        animateTints(backTopColor, borderTopColor, backBottomColor, borderBottomColor, layerDrawable, 0L) {
            animateTints(
                context.getColor(Colors.correctFill),
                backTopColor,
                borderBottomColor,
                backBottomColor,
                layerDrawable,
                500,
                null
            )

            frameBinding.root.animate().alpha(0.38f).setStartDelay(500).setDuration(150L).start()
        }
    }

    private fun showWrongFeedback(frameBinding: FrameTextBinding) {
        frameBinding.root.translationX = 0f

        val backTopColor = UiUtils.resolveThemeColor(context, Ids.backgroundColor)
        val borderTopColor = context.getColor(Colors.incorrectFill)
        val backBottomColor = UiUtils.resolveThemeColor(context, Ids.accentColor)
        val borderBottomColor = UiUtils.resolveThemeColor(context, Ids.incorrectColor)

        val layerDrawable = frameBinding.text.background as LayerDrawable

        // The wrong-answer path tints to the incorrect colours, then shakes through six offsets at
        // 70 ms each (about 420 ms), then restores the colours with no delay.
        animateTints(backTopColor, borderTopColor, backBottomColor, borderBottomColor, layerDrawable, 0L) {
            UiUtilsK.shakeSequence(
                frameBinding.root,
                arrayListOf(-5, 7, -9, 7, -5, 5),
                70L
            ) {
                animateTints(
                    context.getColor(Colors.incorrectFill),
                    backTopColor,
                    borderBottomColor,
                    backBottomColor,
                    layerDrawable,
                    0L,
                    null
                )
            }
        }
    }
}

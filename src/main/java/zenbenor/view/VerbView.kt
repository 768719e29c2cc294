/*
 * A frame view that holds a single label for the exercise's verb, styled like TenseView's primary
 * line. With the hint visible it shows label in the normal colour at 22sp; otherwise it shows
 * translation in the target colour at 20sp.
 */
package zenbenor.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import viewbinding.LabelBinding

class VerbView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
): FrameLayout(context, attributeSet, defStyle) {
    private val logger = ErrorReporter(this::class.java.simpleName)

    private val binding: LabelBinding

    init {
        binding = LabelBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * No click handlers are set here, so the label changes only when bindVerb runs again with the
     * updated model.
     */
    fun bindVerb(verb: ZenbenorExerciseViewModel.Exercise.VerbView) {
        if (verb.isHintVisible) {
            binding.label.text = verb.label

            binding.label.setTextColor(UiUtils.resolveThemeColor(context, Ids.normalTextColor))
            binding.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            binding.label.setFontFamily(Typefaces.FontWeight.NORMAL)
        } else {
            binding.label.text = verb.translation

            binding.label.setTextColor(UiUtils.resolveThemeColor(context, Ids.targetTextColor))
            binding.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            binding.label.setFontFamily(Typefaces.FontWeight.TARGET)
        }
    }
}

/*
 * A frame view that shows one tense from the exercise model in two lines and switches both content
 * and styling on the model's hint flag. bindTense fills the texts and sets both click handlers
 * again on each call. The trailing icon toggles the hint on the model, and the info icon opens a
 * tense info dialog. The texts change only when bindTense runs again.
 */
package zenbenor.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import dialog.TenseInfoDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import viewbinding.BarrierBinding

class TenseView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
): FrameLayout(context, attributeSet, defStyle) {
    private val logger = ErrorReporter(this::class.java.simpleName)

    private val binding: BarrierBinding

    init {
        binding = BarrierBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bindTense(tense: ZenbenorExerciseViewModel.Exercise.TenseView) {
        // With the hint on: description above title, normal colour, 22sp, normal weight. With it
        // off: key above subtitle, target colour, 20sp, target weight.
        if (tense.isHintVisible) {
            binding.primaryText.text = tense.description
            binding.secondaryText.text = tense.title

            binding.primaryText.setTextColor(UiUtils.resolveThemeColor(context, Ids.normalTextColor))
            binding.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            binding.primaryText.setFontFamily(Typefaces.FontWeight.NORMAL)
        } else {
            binding.primaryText.text = tense.key
            binding.secondaryText.text = tense.subtitle

            binding.primaryText.setTextColor(UiUtils.resolveThemeColor(context, Ids.targetTextColor))
            binding.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            binding.primaryText.setFontFamily(Typefaces.FontWeight.TARGET)
        }

        binding.trailingIcon.setOnClickListener {
            onFrontClicked(tense, it)
        }

        binding.icon.setOnClickListener {
            onDetailClicked(this, tense, it)
        }
    }

    private fun onFrontClicked(tense: ZenbenorExerciseViewModel.Exercise.TenseView, view: View) {
        tense.toggleHintVisible()
    }

    private fun onDetailClicked(tenseView: TenseView, tense: ZenbenorExerciseViewModel.Exercise.TenseView, view: View) {
        // The tense is stored in a ViewModel scoped to the context's store before the dialog is
        // shown. Both casts require the view's context to be a ViewModelStoreOwner and a
        // BaseActivity, and they throw ClassCastException otherwise.
        val viewModel = ViewModelProvider(tenseView.context as ViewModelStoreOwner).get(TenseInfoDialog.TenseInfoViewModel::class.java)
        viewModel.tense = tense.tense
        TenseInfoDialog().show((tenseView.context as BaseActivity).supportFragmentManager, "d")

        tense.markFirstAnswer()
    }
}

/*
 * Shows the footer of a verb text exercise and keeps its buttons in step with each ExerciseState.
 * The layout is inflated once, and its four navigation buttons are handed to
 * TextExerciseBaseFooter through overrides. On each update call, the base class runs first. Then a
 * coroutine in the host activity's lifecycleScope restyles the answer button with a fade and shows
 * or hides the diacritics button. Taps on the answer button go back into the state through
 * navigate. The view only works when its context is a BaseActivity and each state passed in is an
 * ExerciseState.
 */
package app.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding4.DailyGoalAdapterBinding
import app.resources.DrawableIds
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.launch
import texts.model.TextExerciseBaseViewModel.ChunkViewState
import texts.model.TextVerbsExerciseViewModel.ExerciseState

class FooterView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    TextExerciseBaseFooter(context, attr, defStyle) {
    /**
     * Passing this with attachToParent true makes the inflated layout a child of this view, so
     * every button below lives inside it.
     */
    val binding = DailyGoalAdapterBinding.inflate(LayoutInflater.from(context), this, true)

    override val forwardButton: View
        get() = binding.forwardButton

    override val backButton: View
        get() = binding.backButton

    override val skipButton: View
        get() = binding.skipButton

    override val translationButton: View
        get() = binding.translationButton

    /**
     * This must run on the main thread, since it touches views directly and launches into the
     * activity scope.
     */
    override fun update(footer: ChunkViewState) {
        super.update(footer)
        // Any other ChunkViewState subtype makes this cast throw ClassCastException.
        val state = footer as ExerciseState

        // If the context is not a BaseActivity, for example a wrapped context, this cast throws.
        val activity = context as BaseActivity

        activity.lifecycleScope.launch {
            // Visibility is read inside the coroutine, so it reflects the button's state when the
            // coroutine starts.
            val isVisible = binding.answerButton.visibility != View.GONE
            // The button is only restyled when the state says it changed or the button is GONE. If
            // it is visible and stateChanged is false, its label and colours stay as they are.
            if (state.stateChanged || !isVisible) {
                // fade the answer button out, restyle it for the new action, then fade it back in
                UiUtilsK.fadeViewWithCallback(binding.answerButton, false, 150) {
                    // If answerAction is null, the button stays faded out with its old styling.
                    state.answerAction?.let { action ->
                        when (action) {
                            // Only SEE_ANSWER uses its own background and text colour; the other
                            // three actions share the default button style.
                            ExerciseState.ButtonAction.SEE_ANSWER -> {
                                binding.answerButton.setXml(StringIds.seeAnswerText)
                                binding.answerButton.setBackgroundResource(DrawableIds.seeAnswerButtonBackground)
                                binding.answerButton.setTextColor(
                                    UiUtils.resolveThemeColor(
                                        activity,
                                        Ids.seeAnswerTextColor
                                    )
                                )
                            }

                            ExerciseState.ButtonAction.ENTER -> {
                                binding.answerButton.setXml(StringIds.enterText)
                                binding.answerButton.setBackgroundResource(DrawableIds.buttonBackground)
                                binding.answerButton.setTextColor(
                                    UiUtils.resolveThemeColor(
                                        activity,
                                        Ids.buttonTextColor
                                    )
                                )
                            }

                            ExerciseState.ButtonAction.CONTINUE -> {
                                binding.answerButton.setXml(StringIds.continueText)
                                binding.answerButton.setBackgroundResource(DrawableIds.buttonBackground)
                                binding.answerButton.setTextColor(
                                    UiUtils.resolveThemeColor(
                                        activity,
                                        Ids.buttonTextColor
                                    )
                                )
                            }

                            ExerciseState.ButtonAction.FINISH -> {
                                binding.answerButton.setXml(StringIds.finishText)
                                binding.answerButton.setBackgroundResource(DrawableIds.buttonBackground)
                                binding.answerButton.setTextColor(
                                    UiUtils.resolveThemeColor(
                                        activity,
                                        Ids.buttonTextColor
                                    )
                                )
                            }
                        }
                        // The fade-in runs inside the fade-out callback, so the new label appears
                        // only after the old one has disappeared.
                        UiUtilsK.fadeViewWithCallback(
                            v = binding.answerButton,
                            visible = true,
                            duration = 150,
                            onEnd = null
                        )
                    }
                }
            }

            // The diacritics button shows only when both course and gap are non-null. footer and
            // state are the same object, seen through different types.
            binding.diacriticsButton.visibility = if ((state.course != null) && footer.gap != null) {
                binding.diacriticsButton.setImageResource(state.course.index)
                binding.diacriticsButton.setOnClickListener {
                    state.emitDiacritics()
                }
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // This is set synchronously on every update, replacing the previous listener, so a tap
        // always acts on the latest state.
        binding.answerButton.setOnClickListener { v -> onFooterClick(footer, v) }
    }

    private fun onFooterClick(button: ChunkViewState, v: View) {
        val state = button as ExerciseState

        state.navigate()
    }
}

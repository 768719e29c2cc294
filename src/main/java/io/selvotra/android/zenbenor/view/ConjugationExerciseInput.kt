/*
 * Adapts GuessInputView to one typed part of a conjugation option. bind supplies the exercise,
 * option, part and listener, sets editability and then runs init, after which the base view reads
 * the expected answer, course and feedback state from these overrides. A selection is reported to
 * the listener, and a subscription-limited exercise makes the input not ready and shows the
 * paywall.
 */
package io.selvotra.android.zenbenor.view

import android.content.Context
import android.util.AttributeSet
import app.data.Course
import app.guessinput.GuessInputView
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise.Option
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise.Option.OptionPart

class ConjugationExerciseInput @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : GuessInputView(context, attrs, defStyleAttr) {

    private lateinit var option: Option
    private lateinit var listener: InputListener
    private lateinit var content: OptionPart
    private lateinit var exercise: Exercise

    fun bind(
        exercise: Exercise, option: Option, content: OptionPart, listener: InputListener, readOnly: Boolean
    ) {
        this.option = option
        this.listener = listener
        this.exercise = exercise
        this.content = content
        settings.editable = !readOnly
        init()
    }

    /**
     * The expected answer is the part's text, and the feedback state is the one stored on that
     * part.
     */
    override val correctGuess: String get() = content.text
    override val inputCourse: Course get() = exercise.course
    override val inputState: InputState get() = content.feedback

    /**
     * A subscription-limited exercise reports the input as not ready.
     */
    override fun isInputReady(): Boolean = !exercise.isSubscriptionLimited()

    /**
     * Passes this input to the listener so the host knows which input was chosen.
     */
    override fun onGuessCalled() {
        listener.onInputSelected(this)
    }

    override fun onGuessResolved(guess: Guess) {
        // no-op
    }

    override fun onInputInvalid() {
        // The cast requires a BaseActivity context.
        UiUtils.showPaywallPopup(context as BaseActivity, "Verb Forms", "Verb Forms")
    }

    interface InputListener {
        fun onInputSelected(input: ConjugationExerciseInput)
    }
}

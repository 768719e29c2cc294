/*
 * Shows one sentence of the exercise with its word choices and enables continuing only once the
 * latest pick is correct. A question index from the fragment arguments selects an item in the view
 * model, which is shared with the host activity. The adapter reports each pick through
 * onChoiceSelected, which re-checks the button. The continue button passes the same index to
 * moveToQuestion.
 */
package confusion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Analytics
import app.review.ConfusionExerciseViewModel
import app.ui.binding.SentenceBinding
import exercise.adapter.WordChoiceAdapter
import io.selvotra.android.business.model.CourseSession

class ConfusionSentenceFragment : ConfusionFragment(), WordChoiceAdapter.ChoiceListener {

    lateinit var binding : SentenceBinding

    /**
     * Scoped to the activity, so this screen and its sibling screens read the same exercise, and
     * the picks stored on its items outlive this view.
     */
    private val viewModel by viewModels<ConfusionExerciseViewModel>(ownerProducer = { requireActivity() })

    override fun onFragmentStart() {
        super.onFragmentStart()
        Analytics.trackEvent("confusion-exercise-sentence", "open", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SentenceBinding.inflate(inflater, container, false)

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        // requireArguments throws if no bundle was set, and getInt returns 0 for a missing key, so
        // the first item is shown. An index outside items makes the next line throw.
        val questionId = requireArguments().getInt("io.selvotra.android.exercise.fragment.confusion.ConfusionExerciseSentenceQuestionFragment.Extras.QUESTION_ID")
        val question = viewModel.exercise.items[questionId]
        binding.sentence.setXml(question.question.text)

        binding.recyclerView.adapter = WordChoiceAdapter(activity, question, this)

        binding.continueButton.setOnClickListener {
            confusionActivity.moveToQuestion(questionId)
            Analytics.trackEvent("confusion-exercise-sentence", "click", "continue")
        }

        // Checked at creation, so a question already answered correctly keeps its button enabled
        // when the view is rebuilt.
        updateContinueButton(question)

        return binding.root
    }

    private fun updateContinueButton(question: CourseSession.ExerciseItem) {
        // The latest pick is checked, so after a wrong first pick the right word still lets the
        // user go on.
        val answer = question.answers.lastOrNull()
        binding.continueButton.isEnabled = answer != null && answer.isCorrect

    }

    override fun onChoiceSelected(question: CourseSession.ExerciseItem, item: WordChoiceAdapter.ChoiceItem) {
        updateContinueButton(question)
    }



}

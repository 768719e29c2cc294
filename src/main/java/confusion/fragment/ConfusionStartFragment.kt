/*
 * Shows the exercise start screen. The description is filled with the practice count from the
 * activity-scoped view model, and the start button asks the host activity to restart the exercise
 * before logging the click. An open event is logged on each fragment start.
 */
package confusion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.analytics2.Analytics
import app.review.ConfusionExerciseViewModel
import app.ui.binding.StartBinding
import resources.StringIds

class ConfusionStartFragment : ConfusionFragment() {

    private val viewModel by viewModels<ConfusionExerciseViewModel>(ownerProducer = { requireActivity() })

    override fun onFragmentStart() {
        super.onFragmentStart()
        Analytics.trackEvent("confusion-exercise-start", "open", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = StartBinding.inflate(inflater, container, false)

        binding.startButton.setOnClickListener {
            confusionActivity.restartExercise()
            Analytics.trackEvent("confusion-exercise-start", "click", "start")
        }

        // content must already be set, or the !! throws NullPointerException. The count is passed
        // as text under the practice_count key of the string resource.
        binding.description.setXmlResource(StringIds.confusionStartDescription, mapOf("practice_count" to viewModel.exercise.content!!.practiceCount.toString()))
        return binding.root
    }
}

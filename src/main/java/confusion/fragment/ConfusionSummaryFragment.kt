/*
 * Shows the end-of-exercise summary as a list built from the shared view model's exercise. A
 * finish button closes it through the host activity. A new-exercise button calls restart and is
 * offered only when state.total exceeds content.practiceCount. Each click is logged after its
 * activity call, and an open event is logged on every fragment start.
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
import app.ui.binding.SummaryBinding
import exercise.adapter.ConfusionExerciseSummaryAdapter

class ConfusionSummaryFragment : ConfusionFragment() {
    private val viewModel by viewModels<ConfusionExerciseViewModel>(ownerProducer = { requireActivity() })

    lateinit var binding: SummaryBinding

    override fun onFragmentStart() {
        super.onFragmentStart()
        Analytics.trackEvent("confusion-exercise-summary", "open", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SummaryBinding.inflate(inflater,container,false)

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = ConfusionExerciseSummaryAdapter(activity, viewModel.exercise)

        binding.finishButton.setOnClickListener {
            confusionActivity.finishActivity()
            Analytics.trackEvent("confusion-exercise-summary", "click", "finish")
        }

        // Strictly greater than: total 25 with practiceCount 10 keeps the button, while total 10
        // with practiceCount 10 hides it. The !! throws if content is null.
        if (viewModel.exercise.state.total > viewModel.exercise.content!!.practiceCount) {
            binding.newExerciseButton.setOnClickListener {
                confusionActivity.restart()
                Analytics.trackEvent("confusion-exercise-summary", "click", "new-exercise")
            }
        } else {
            binding.newExerciseButton.visibility = View.GONE
        }

        return binding.root
    }
}

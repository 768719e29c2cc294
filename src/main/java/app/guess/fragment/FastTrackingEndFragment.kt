/*
 * Builds the result screen shown after the fast-tracking test from the host activity's shared view
 * model. The host must be a FastTrackingEndActivity whose model already holds testResult and
 * result, or the casts and !! throw while the view is being created. The screen shows the level
 * label and word range. The change-level button appears only for a fast-tracking run and opens the
 * model's slider. Continue closes the activity.
 */
package app.guess.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.Analytics
import app.databinding.FastTrackingEndBinding
import app.resources.StringIds
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.learn.activity.FastTrackingEndActivity
import io.selvotra.android.learn.model.FastTrackingEndViewModel

class FastTrackingEndFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FastTrackingEndBinding.inflate(inflater, container, false)

        val model = (baseActivity as FastTrackingEndActivity).model
        val testResult = model.testResult!!
        val result = model.result!!
        val l1 = result.level
        val l2 = result.lowerLevel

        // isFastTracking is nullable, and null is treated like false: the button keeps its layout
        // visibility and gets no click handler.
        if (testResult.isFastTracking == true) {
            binding.changeLevelButton.visibility = View.VISIBLE
            binding.changeLevelButton.setOnClickListener {
                onChangeLevelClick(model, it)
            }
        }

        // Adds both level values as extra context for later error reports.
        logger.addExtra("wordEstimation l1: ${l1} l2: ${l2}")

        binding.resultView.setXml(result.labelRes)

        // The range fills the ft_results_range placeholder, so rangeStart 100 and rangeEnd 250
        // give "100 - 250".
        binding.rangeView.setXmlResource(StringIds.fastTrackingResults,
            mapOf(
                "ft_results_range" to "${result.rangeStart} - ${result.rangeEnd}"
            )
        )

        binding.continueButton.setOnClickListener {
            onContinueClick(it)
        }

        return binding.root
    }

    private fun onContinueClick(view: View) {
        baseActivity.finish()

        // The event is still tracked after finish(), because finish only schedules the activity to
        // close.
        Analytics.trackEvent("fast-tracking-end", "click", "Continue")
    }

    private fun onChangeLevelClick(model: FastTrackingEndViewModel, view: View) {
        model.showSlider()

        Analytics.trackEvent("fast-tracking-end", "click", "Change starting level")
    }
}

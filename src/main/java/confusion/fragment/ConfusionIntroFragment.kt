/*
 * Shows the intro screen of the confusion exercise and logs an open event on each fragment start.
 * Its next button asks the host activity to show results, then logs the click, so navigation runs
 * before the analytics call.
 */
package confusion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.Analytics
import app.ui.binding.IntroBinding

class ConfusionIntroFragment : ConfusionFragment() {

    override fun onFragmentStart() {
        super.onFragmentStart()
        Analytics.trackEvent("confusion-exercise-intro", "open", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IntroBinding.inflate(inflater, container, false)

        binding.nextButton.setOnClickListener {
            confusionActivity.showResults()
            Analytics.trackEvent("confusion-exercise-intro", "click", "next")
        }

        return binding.root
    }
}

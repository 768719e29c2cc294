/*
 * Shows a two-step choice between starting as a beginner and taking a placement test, followed by
 * a back-or-continue confirmation screen for whichever option was picked. It observes the answer
 * state, level and reset event of a view model shared with the activity. Each answer change goes
 * through showChoice, which rewrites the title, text, button labels and click listeners in place.
 * Once content is showing, that rewrite is wrapped in a fade-out and fade-in. Button clicks log an
 * analytics option and call into the view model, and the observer then drives the screen from the
 * answer state, where null finishes the activity.
 */
package app.learn.guess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.analytics2.MixpanelAnalytics
import app.databinding.PlacementFragmentBinding
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.learn.model.LearnFastTrackingAskViewModel

class PlacementFragment : BaseFragment() {

    /**
     * Scoped to the activity through ownerProducer, so this fragment shares one instance with
     * anything else using the activity as owner, and the instance outlives the fragment's view.
     */
    private val viewModel: LearnFastTrackingAskViewModel by viewModels(ownerProducer = { requireActivity() })

    private lateinit var binding: PlacementFragmentBinding

    /**
     * All four hide fades start together with the same 200 ms. Only button2's callback swaps the
     * content and fades it back in, so the swap runs once.
     */
    private fun fadeOutTexts(choice: LearnFastTrackingAskViewModel.Answer) {
        UiUtilsK.fadeViewWithCallback(binding.title, false, 200L, null)
        UiUtilsK.fadeViewWithCallback(binding.text, false, 200L, null)
        UiUtilsK.fadeViewWithCallback(binding.button1, false, 200L, null)
        UiUtilsK.fadeViewWithCallback(binding.button2, false, 200L) { updateAndFadeIn(choice, 200L) }
    }

    /**
     * The content is applied before the views fade back in, so they reappear already showing the
     * new screen.
     */
    private fun updateAndFadeIn(choice: LearnFastTrackingAskViewModel.Answer, duration: Long) {
        showChoice(choice)
        UiUtilsK.fadeViewWithCallback(binding.title, true, duration, null)
        UiUtilsK.fadeViewWithCallback(binding.button1, true, duration, null)
        UiUtilsK.fadeViewWithCallback(binding.button2, true, duration, null)
        UiUtilsK.fadeViewWithCallback(binding.text, true, duration, null)
    }

    /**
     * Gives the screen name used for the screen-loaded event and the back-press analytics. The
     * when covers all three answers.
     */
    private fun choiceLabel(choice: LearnFastTrackingAskViewModel.Answer) =
        when (choice) {
            LearnFastTrackingAskViewModel.Answer.NONE -> "Beginner Or Placement"
            LearnFastTrackingAskViewModel.Answer.YES -> "Placement Confirmation"
            LearnFastTrackingAskViewModel.Answer.NO -> "Beginner Start Confirmation"
        }

    private fun onChoiceChanged(choice: LearnFastTrackingAskViewModel.Answer?) {
        // A null answer closes the hosting activity instead of rendering.
        if (choice == null) {
            activity.finish()
            return
        }

        // An empty title means nothing has been rendered yet, which is the first delivery after
        // the view is created. That content is set directly without animating; later changes fade.
        if (binding.title.text.isEmpty()) {
            showChoice(choice)
        } else {
            fadeOutTexts(choice)
        }

        // Logged on every answer change, including the first one.
        logScreenLoaded(choiceLabel(choice))
    }

    private fun onCountChanged(count: Int?) {
        val choice = viewModel.answerState.value
        // Only the beginner-start screen puts the level into its text, so a level change
        // re-renders just that screen.
        if (choice == LearnFastTrackingAskViewModel.Answer.NO) {
            showChoice(choice)
        }
    }

    private fun onLoadingChanged(unit: Unit) {
        // Both buttons are disabled when the reset event fires.
        binding.button1.isEnabled = false
        binding.button2.isEnabled = false
    }

    private fun showChoice(choice: LearnFastTrackingAskViewModel.Answer) {
        logger.debug("update: $choice")

        // Every branch replaces both click listeners, so each button's action always matches the
        // labels now shown.
        when (choice) {
            LearnFastTrackingAskViewModel.Answer.NONE -> {
                binding.title.setXml(StringIds.beginnerOrPlacementTitle)
                binding.text.text = ""
                binding.button1.setXml(StringIds.beginnerButton)
                binding.button2.setXml(StringIds.placementTestButton)
                binding.button1.setOnClickListener { onBeginnerClick(it) }
                binding.button2.setOnClickListener { onPlacementTestClick(it) }
            }
            LearnFastTrackingAskViewModel.Answer.YES -> {
                binding.title.setXml(StringIds.placementConfirmationTitle)
                binding.text.setXml(StringIds.placementConfirmationText)
                binding.button1.setXml(StringIds.backButton)
                binding.button2.setXml(StringIds.continueButton)
                binding.button1.setOnClickListener { onPlacementBackClick(it) }
                binding.button2.setOnClickListener { onPlacementContinueClick(it) }
            }
            LearnFastTrackingAskViewModel.Answer.NO -> {
                binding.title.setXml(StringIds.beginnerStartTitle)
                // The level fills the general_variation_units placeholder, and a null level
                // renders as "0".
                binding.text.setXmlResource(StringIds.beginnerStartText, mapOf(Pair("general_variation_units", (viewModel.level.value ?: 0).toString())))
                binding.button1.setXml(StringIds.backButton)
                binding.button2.setXml(StringIds.continueButton)
                binding.button1.setOnClickListener { onBeginnerStartBackClick(it) }
                binding.button2.setOnClickListener { onBeginnerStartContinueClick(it) }
            }
        }
    }

    private fun onBeginnerClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Beginner Or Placement Selected", "Beginner Or Placement", "Beginner")
        viewModel.answerNo()
    }

    private fun onPlacementTestClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Beginner Or Placement Selected", "Beginner Or Placement", "Placement Test")
        viewModel.answerYes()
    }

    private fun onPlacementBackClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Back Or Continue Selected", "Placement Confirmation", "Back")
        viewModel.reset()
    }

    private fun onPlacementContinueClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Back Or Continue Selected", "Placement Confirmation", "Continue")
        viewModel.fastTrack()
    }

    private fun onBeginnerStartBackClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Back Or Continue Selected", "Beginner Start Confirmation", "Back")
        viewModel.reset()
    }

    private fun onBeginnerStartContinueClick(view: View?) {
        MixpanelAnalytics
            .trackOptionSelected("Option Back Or Continue Selected", "Beginner Start Confirmation", "Continue")
        viewModel.skip()
    }

    /**
     * Returns true when the back press was consumed, meaning an answer was set; the answer is then
     * reset, returning to the first screen. Returns false otherwise so the caller can handle back
     * itself. The Back option is logged only when the answer state is non-null.
     */
    fun handleBackPressed(): Boolean {
        if (viewModel.hasAnswer()) {
            val choice = viewModel.answerState.value
            if (choice != null) {
                MixpanelAnalytics
                    .trackOptionSelected("Option Back Or Continue Selected", choiceLabel(choice), "Back")
            }
            viewModel.reset()
            return true
        }
        return false
    }

    /**
     * The binding is created before the observers are registered because their callbacks use it.
     * Tying them to viewLifecycleOwner stops delivery once the view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlacementFragmentBinding.inflate(inflater, container, false)
        // The animation drawable is resolved from a theme attribute rather than a fixed resource.
        binding.animation.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.placementAnimation))

        viewModel.answerState.observe(viewLifecycleOwner, { onChoiceChanged(it) })
        viewModel.level.observe(viewLifecycleOwner, { onCountChanged(it) })
        viewModel.resetEvent.observe(viewLifecycleOwner, { onLoadingChanged(it) })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The vector animation is restarted on every resume.
        UiUtilsK.startVectorAnimation(binding.animation, false)
    }
}

/*
 * Lets the user pick a daily card goal on a seek bar inside a bottom sheet. Live data from the
 * view model supplies the stored goal and the count of cards left for today. Releasing the bar
 * decides whether the save caption fades in or out. Tapping the caption either opens a paywall or
 * stores the goal, closes the sheet and starts a session in the parent HomeFragment. The binding
 * is set in onCreateView, and every handler depends on it.
 */
package dailygoal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import app.analytics2.Analytics
import app.dialog.BaseBottomSheetDialog
import app.home.HomeFragment
import app.util.UiUtils
import app.view.binding.HubDailyGoalBinding
import hub.model.DailyGoalChangeDialogViewModel
import res.StringIds

class DailyGoalFragment : BaseBottomSheetDialog() {

    private val viewModel: DailyGoalChangeDialogViewModel by viewModels()

    private lateinit var binding: HubDailyGoalBinding

    /**
     * The visibility checks keep a running fade from restarting. Alpha is set to 0 before the
     * fade-in so it starts fully transparent. The fade-out sets GONE only when it finishes.
     */
    private fun applyChangeState(state: Boolean) {
        if (state && binding.caption.visibility != View.VISIBLE) {
            binding.caption.visibility = View.VISIBLE
            binding.caption.alpha = 0.0f
            UiUtils.animateWithListener(binding.caption, false, 200, null)
                .alpha(1f)
                .start()
        } else if (!state && binding.caption.visibility != View.GONE) {
            UiUtils.animateWithListener(binding.caption, false, 200, object : UiUtils.CancelAwareAnimatorListener() {
                override fun onFinished() {
                    binding.caption.visibility = View.GONE
                }
            })
                .alpha(0.0f)
                .start()
        }
    }

    /**
     * The value view appears only at exactly 50 cards, for example 50 gives VISIBLE and 40 gives
     * INVISIBLE. INVISIBLE still keeps its space in the layout.
     */
    private fun updateGoalLabel() {
        val cards = binding.goalSeekbar.cardsCount
        binding.label.setXmlResource(StringIds.dailyGoalLabel, mapOf("daily_cards_goal" to cards.toString()))
        binding.value.visibility = if (cards == 50) View.VISIBLE else View.INVISIBLE
    }

    private fun onCancelClicked() {
        dismiss()
    }

    /**
     * While quick setup is shown, only the paywall opens: nothing is saved and the sheet stays
     * open. The cast requires that the sheet be hosted by a HomeFragment, or it throws.
     */
    private fun onSaveClicked() {
        if (viewModel.isQuickSetupShown){
           UiUtils.showPaywallPopup(baseActivity, "Change Daily Goal", "Change Daily Goal")
        } else {
            val cards = binding.goalSeekbar.cardsCount
            viewModel.onRecommendedCardSet(cards)
            dismiss()
            (parentFragment as HomeFragment).onStartClicked()
            Analytics.logEvent("daily-goal-popup", "set-goal", cards.toString())

        }
    }

    private fun onGoalChanged(goal: Int) {
        binding.goalSeekbar.cardsCount = goal
        updateGoalLabel()
    }

    private fun onCurrentSetCardsChanged(cards: Int) {
        binding.goalSeekbar.currentSetCards = cards
    }

    /**
     * Uses post to run showTooltip in a later turn of the main thread instead of inside the
     * observer callback.
     */
    private fun onTooltipReady() {
        binding.goalSeekbar.post {
            showTooltip()
        }
    }

    /**
     * The tooltip is anchored at the recommended point's offset on the seek bar, with 8 dp
     * converted to pixels.
     */
    private fun showTooltip() {
        binding.tooltip.showAt(
            StringIds.recommendedGoalTooltip,
            binding.goalSeekbar.recommendedPointOffset.toInt(),
            UiUtils.dpToPx(baseActivity, 8f),
            true
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HubDailyGoalBinding.inflate(inflater, container, false)

        binding.goalSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(s: SeekBar) {
            }

            override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
                updateGoalLabel()
            }

            override fun onStopTrackingTouch(s: SeekBar) {
                if (binding.tooltip.isShowing()) {
                    binding.tooltip.hide()
                }

                // Example: with a stored goal of 20 and 5 cards left, releasing at 30 shows the
                // caption, and releasing at 20 or at 5 hides it. A null stored goal never equals
                // cards.
                val cards = binding.goalSeekbar.cardsCount
                // Saving is offered only for a changed goal above the cards already done
                applyChangeState(cards != viewModel.progressLiveData.value
                    && cards > (viewModel.remainingTodayLiveData.value ?: 0))
            }
        })

        binding.icon.setOnClickListener { onCancelClicked() }
        binding.caption.setOnClickListener { onSaveClicked() }

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.progressLiveData.observe(viewLifecycleOwner, this::onGoalChanged)
        viewModel.remainingTodayLiveData.observe(viewLifecycleOwner, this::onCurrentSetCardsChanged)
        viewModel.dismissEvent.observe(viewLifecycleOwner, { onTooltipReady() })

        // Logged each time the view is created, including when it is recreated.
        Analytics.logEvent("daily-goal-popup", "open", null)
        return binding.root
    }

}

/*
 * Shows one onboarding card at a time from a view model, with action buttons, a status line and a
 * tutorial overlay, and leaves when the user closes it or the view state becomes null. Each
 * view-state emission wires observers for the card, its status and the actions, then waits briefly
 * before attaching the tutorial steps to the overlay. The overlay calls back through the host
 * methods to find views on whichever card the switcher currently shows. Leaving rebuilds a
 * hub-then-learn task stack only when the registration extra is true or missing. A categories
 * emission opens the story screen on top without finishing this one.
 */
package io.selvotra.android.learn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ViewSwitcher
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.lifecycleScope
import databinding.LearnOnboardingBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.learn.view.LearnOnboardingOverlayView
import io.selvotra.android.learn.view.OnboardingCardView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.RegistrationIconIds
import common.IntentFactory
import viewmodel.LearnCardResponse

class LearnOnboardingActivity : BaseActivity(), LearnOnboardingOverlayView.OverlayHost {

    private val viewModel: LearnCardResponse by viewModels()
    /**
     * Assigned in onCreate before any observer or host callback can fire, so every use below
     * relies on that order.
     */
    private lateinit var binding: LearnOnboardingBinding

    override fun getScreenName(): String = "Guess Game Intro"

    override fun findHintTargets(hint: LearnCardResponse.HintType): ArrayList<LearnOnboardingOverlayView.HintTarget> {
        // An empty list is returned when the switcher shows nothing yet or its current child is
        // not an onboarding card.
        return binding.cardSwitcher.currentView.let { it as? OnboardingCardView }?.highlightViews(hint) ?: arrayListOf()
    }

    override fun findAnchorViewFor(target: LearnCardResponse.TargetType): View? {
        return binding.cardSwitcher.currentView.let { it as? OnboardingCardView }?.createText(target)
    }

    /**
     * Super is not called, so in every case the condition rejects, back does nothing.
     */
    override fun onBackPressed() {
        // Back only leaves an unfinished intro that was not opened from registration
        if (!viewModel.isCompleted && !intent.getBooleanExtra(Extras.IS_REGISTRATION, true)) {
            // The registration flag is false on this path, so this call only finishes, with no new
            // task stack.
            openNextScreenAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LearnOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener {
            openNextScreenAndFinish()
        }

        // A null state means there is nothing left to show, so the screen leaves, but the
        // coroutine below still runs and clears the overlay.
        viewModel.viewState.observe(this) { state ->
            if (state != null) {
                observeViewState(state)
            } else {
                openNextScreenAndFinish()
            }

            lifecycleScope.launch {
                val status = state?.card?.value?.status?.value
                // The pause happens only for a status that exists and is not done; a null state,
                // card or status skips it.
                if (status != null && !status.isDone) {
                    delay(200)
                }

                onContentReady()
            }
        }

        viewModel.categories.observe(this) { categories ->
            this.startActivity(
                Intent(this, LearnStoryActivity::class.java)
                    .putStringArrayListExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.CATEGORIES", ArrayList(categories))
                    .putExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.IS_START_LEARNING", false)
            )
        }
    }

    private fun observeViewState(state: LearnCardResponse.State) {
        state.card.observe(this) { card ->
            showCard(card)

            card.status.observe(this) { status ->
                binding.cardStatusView.setXml(status.text)
            }
        }
        state.actions.observe(this) { actions ->
            updateButtons(actions)
        }
    }

    private fun showCard(card: LearnCardResponse.State.Card) {
        lifecycleScope.launch {
            val v = OnboardingCardView(this@LearnOnboardingActivity)
            v.bind(card)
            showCardInSwitcher(binding.cardSwitcher, v)

            if (binding.cardSwitcher.visibility != View.VISIBLE) {
                // Only the first card is revealed after a short pause; later cards arrive in an
                // already visible switcher.
                delay(200)
                binding.cardSwitcher.visibility = View.VISIBLE
            }
        }
    }

    private fun updateButtons(actions: LearnCardResponse.State.Actions?) {
        if (actions != null) {
            binding.actionsLayout.visibility = View.VISIBLE

            // Each mode shows at most one of the three buttons; any other mode leaves their
            // visibility as it was.
            when (actions.mode) {
                LearnCardResponse.ActionMode.NONE -> {
                    binding.enterButton.visibility = View.GONE
                    binding.revealButton.visibility = View.GONE
                    binding.audioButton.visibility = View.GONE
                }
                LearnCardResponse.ActionMode.REVEAL -> {
                    binding.enterButton.visibility = View.GONE
                    binding.revealButton.visibility = View.VISIBLE
                    binding.audioButton.visibility = View.GONE
                }
                LearnCardResponse.ActionMode.ENTER -> {
                    binding.enterButton.visibility = View.VISIBLE
                    binding.revealButton.visibility = View.GONE
                    binding.audioButton.visibility = View.GONE
                }
                LearnCardResponse.ActionMode.AUDIO_PLAYING -> {
                    binding.enterButton.visibility = View.GONE
                    binding.revealButton.visibility = View.GONE
                    binding.audioButton.visibility = View.VISIBLE
                    binding.audioButton.setImageResource(RegistrationIconIds.audioPlaying)
                    binding.audioButton.isEnabled = false
                }
                LearnCardResponse.ActionMode.AUDIO_AVAILABLE -> {
                    binding.enterButton.visibility = View.GONE
                    binding.revealButton.visibility = View.GONE
                    binding.audioButton.visibility = View.VISIBLE
                    binding.audioButton.setImageResource(RegistrationIconIds.audioAvailable)
                    binding.audioButton.isEnabled = true
                }
                LearnCardResponse.ActionMode.AUDIO_NOT_AVAILABLE -> {
                    binding.enterButton.visibility = View.GONE
                    binding.revealButton.visibility = View.GONE
                    binding.audioButton.visibility = View.VISIBLE
                    binding.audioButton.setImageResource(RegistrationIconIds.audioNotAvailable)
                    binding.audioButton.isEnabled = false
                }
                else -> {
                }
            }

            // Listeners are rebound on every emission so that clicks reach the latest actions
            // object.
            binding.enterButton.setOnClickListener {
                actions.onFirstAction()
            }
            binding.revealButton.setOnClickListener {
                actions.onSecondAction()
            }
            binding.audioButton.setOnClickListener {
                actions.onThirdAction()
            }

        } else {
            binding.actionsLayout.visibility = View.GONE
        }
    }

    /**
     * The tutorial goes over the card once the card is laid out, step by step; with no state it
     * leaves.
     */
    private fun onContentReady() {
        // This reads the current value once rather than observing the view state, so it uses
        // whatever state is set when the coroutine resumes.
        val tutorial = viewModel.viewState.value?.tutorial
        if (tutorial == null) {
            binding.overlay.setState(null)
        } else {
            tutorial.observe(this) { step -> binding.overlay.setState(step) }
        }
    }

    private fun showCardInSwitcher(viewSwitcher: ViewSwitcher, view: View) {
        // Removing the oldest child keeps at most two views, the one on screen and the incoming
        // one. For example, the first card makes one child and is shown without switching, and the
        // second makes two and showNext moves to it.
        if (viewSwitcher.childCount > 1) {
            viewSwitcher.removeViewAt(0)
        }

        viewSwitcher.addView(view)

        if (viewSwitcher.childCount > 1) {
            viewSwitcher.showNext()
        }
    }

    private fun openNextScreenAndFinish() {
        // The extra defaults to true, so an intent without it is treated as coming from
        // registration and gets the hub and learn screens stacked in a new task.
        if (intent.getBooleanExtra(Extras.IS_REGISTRATION, true)) {
            TaskStackBuilder.create(this)
                .addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity"))
                .addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
                .startActivities()
        }
        finish()
    }

    /**
     * Key for the boolean intent extra that both back handling and leaving read.
     */
    object Extras {
        const val IS_REGISTRATION =
            "io.selvotra.android.learn.activity.LearnOnboardingActivity.Extras.IS_REGISTRATION"
    }
}

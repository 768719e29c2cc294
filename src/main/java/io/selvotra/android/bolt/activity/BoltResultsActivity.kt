/*
 * Shows the outcome of a test held by BoltResultsViewModel and leaves when the view model sends a
 * navigation event. Each state goes to handleViewState, which rebinds the buttons, swaps the
 * visible panel and then records a screen view. Result states are drawn by showContentView, which
 * fades the panels out, fills them in while they are hidden and fades the content back in. Each
 * navigation event goes to handleNextStep, which may start the next activity and always finishes
 * this one.
 */
package io.selvotra.android.bolt.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import common.IntentFactory
import common.StringResources
import databinding.BoltResultsBinding
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.launch
import theme.ThemeAttributes
import app.util.UiUtils
import app.util.UiUtilsK
import utils.NavigationHelper
import viewmodel.BoltResultsViewModel

class BoltResultsActivity : BaseActivity() {

    private lateinit var binding: BoltResultsBinding
    private val viewModel: BoltResultsViewModel by viewModels()

    override fun getScreenName(): String? {
        // Before any Result has arrived, or while an Error is shown, the safe cast gives null and
        // the base screen name is used.
        return when ((viewModel.state.value as? BoltResultsViewModel.Result)?.outcome) {
            BoltResultsViewModel.Outcome.PASSED -> "Bolt Test Passed"
            BoltResultsViewModel.Outcome.FAILED_USER_PAYS,
            BoltResultsViewModel.Outcome.FAILED_PARTNER_PAYS -> "Bolt Test Failed"
            BoltResultsViewModel.Outcome.DISCOUNT -> "Bolt Offer"
            else -> super.getScreenName()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BoltResultsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // binding is assigned first because both handlers read it.
        viewModel.state.observe(this) { state -> handleViewState(state) }
        viewModel.events.observe(this) { event -> handleNextStep(event) }
    }

    private fun handleViewState(state: BoltResultsViewModel.BoltResultState) {
        when (state) {
            is BoltResultsViewModel.Error -> {
                // Listeners are set again for each state so that a click acts on the state it was
                // shown with. The cast in each click handler holds because each listener is only
                // set in its matching branch.
                binding.secondaryButton.setOnClickListener { view -> onSecondaryClicked(state, view) }
                binding.loadingView.visibility = View.GONE
                // The error panel appears at once, without the fade used for results.
                binding.contentView.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                binding.secondaryButton.visibility = View.VISIBLE
            }
            is BoltResultsViewModel.Result -> {
                binding.primaryButton.setOnClickListener { view -> onRetryClicked(state, view) }
                when (state.outcome) {
                    BoltResultsViewModel.Outcome.PASSED -> showContentView(
                        StringResources.boltPassedTitle,
                        StringResources.boltPassedText,
                        state.text,
                        ThemeAttributes.positiveImage
                    )
                    BoltResultsViewModel.Outcome.FAILED_USER_PAYS -> {
                        binding.subtitleView.visibility = View.GONE
                        showContentView(
                            StringResources.boltFailedTitle,
                            StringResources.boltFailedUserPaysText,
                            null,
                            ThemeAttributes.negativeImage
                        )
                    }
                    BoltResultsViewModel.Outcome.FAILED_PARTNER_PAYS -> {
                        binding.subtitleView.visibility = View.GONE
                        showContentView(
                            StringResources.boltFailedTitle,
                            StringResources.boltFailedPartnerPaysText,
                            null,
                            ThemeAttributes.negativeImage
                        )
                    }
                    BoltResultsViewModel.Outcome.DISCOUNT -> showContentView(
                        StringResources.boltDiscountTitle,
                        StringResources.boltDiscountText,
                        null,
                        ThemeAttributes.positiveImage
                    )
                }
            }
        }
        // This runs after rendering so that getScreenName already sees the new state. It runs once
        // per state change, including repeated errors.
        trackScreenView()
    }

    private fun showContentView(title: Int, message: Int, subtitle: String?, image: Int) {
        // fade is a suspend function, so it must run in a coroutine, and lifecycleScope ties that
        // coroutine to this activity's lifecycle.
        lifecycleScope.launch {
            binding.loadingView.fade(View.GONE)
            binding.contentView.fade(View.GONE)
            binding.titleView.setXml(title)
            binding.messageView.setXml(message)
            // image is a theme attribute, so it is resolved to the drawable set by the current
            // theme.
            binding.imageView.setImageResource(UiUtils.resolveAttributeResourceId(this@BoltResultsActivity, image))
            if (subtitle != null) {
                binding.subtitleView.visibility = View.VISIBLE
                binding.subtitleView.text = subtitle
            } else {
                binding.subtitleView.visibility = View.GONE
            }
            binding.contentView.fade(View.VISIBLE)
        }
    }

    private fun onRetryClicked(state: BoltResultsViewModel.BoltResultState, view: View) {
        (state as BoltResultsViewModel.Result).retry()
    }

    private fun onSecondaryClicked(state: BoltResultsViewModel.BoltResultState, view: View) {
        (state as BoltResultsViewModel.Error).secondaryAction()
    }

    /**
     * A view already at the target visibility is left alone. When fading in, a GONE view is made
     * VISIBLE at alpha 0 and animated to 1 with 200 as the duration. When fading out, it is
     * animated to 0, then set GONE and reset to alpha 1, so showing it later without this function
     * gives a fully opaque view.
     */
    private suspend fun View.fade(visibility: Int) {
        if (this.visibility == visibility) {
            return
        }

        if (visibility == View.VISIBLE) {
            this.visibility = View.VISIBLE
            alpha = 0f
        }

        UiUtilsK.animateAlpha(
            this,
            if (visibility == View.VISIBLE) 1f else 0f,
            200,
            true
        )

        if (visibility == View.GONE) {
            this.visibility = View.GONE
            alpha = 1f
        }
    }

    /**
     * Any event finishes this screen, and only Next also starts the start intent from
     * NavigationHelper first.
     */
    private fun handleNextStep(event: BoltResultsViewModel.NavigationEvent) {
        if (event is BoltResultsViewModel.NavigationEvent.Next) {
            val next = NavigationHelper.createStartIntent(this)

            // With a destination, the chosen activity intent rides along as an extra on the start
            // intent; with none, the start intent is sent without it.
            event.destination?.let { dest ->
                val nextIntent = when (dest) {
                    BoltResultsViewModel.NavigationEvent.Next.Destination.LEARN ->
                        IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity")
                    BoltResultsViewModel.NavigationEvent.Next.Destination.CHANGE_COURSE ->
                        IntentFactory.createIntent(this, "io.selvotra.android.settings.activity.ChangeCourseActivity")
                }
                next.putExtra(
                    "io.selvotra.android.base.ActivityHelper.EXTRA_NEXT_INTENT",
                    nextIntent
                )
            }

            startActivity(next)
        }

        finish()
    }
}

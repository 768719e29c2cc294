/*
 * Shows one child fragment picked from the guess state that the view model publishes, inside an
 * inset-padded container. onCreateView starts observing that state, and each emitted CardState
 * goes through showCard, which either swaps the child fragment or hands the card to the hosting
 * LearnActivity. Every child is added under one shared tag, so a lookup by that tag finds the
 * current child: showCard uses it to skip needless swaps, and onBackHandled uses it to reach a
 * PlacementFragment.
 */
package app.learn.guess

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.FrameContainerBinding
import app.guess.fragment.ErrorFragment
import app.guess.fragment.FeedbackFragment
import app.guess.fragment.OutOfWordsFragment
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.model.guess.ConnectionError
import io.selvotra.android.business.model.guess.FastTrackingAsk
import io.selvotra.android.business.model.guess.Loading
import io.selvotra.android.business.model.guess.OutOfCards
import io.selvotra.android.business.model.guess.TechnicalError
import io.selvotra.android.business.model.guess.TosAsk
import io.selvotra.android.learn.activity.LearnActivity
import io.selvotra.android.learn.model.LearnOtherViewModel
import resources.Id
import app.util.UiUtilsK

class GuessFragment : BaseFragment(), LearnActivity.FragmentCallbacks {

    private lateinit var binding: FrameContainerBinding

    /**
     * Created through viewModels() with no owner argument, so the view model is scoped to this
     * fragment.
     */
    private val viewModel: LearnOtherViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrameContainerBinding.inflate(inflater, container, false)

        val v = binding.root

        // Observing with viewLifecycleOwner ties updates to the view's lifetime; the state must
        // not be null, since !! throws on a null value.
        viewModel.guess.observe(viewLifecycleOwner) { showCard(it!!) }

        UiUtilsK.applyInsetPadding(binding.root)

        return v
    }

    private fun showCard(card: CardState) {
        logger.debug("showCard: $card")

        // Only these six card types get a child fragment; any other card yields null and takes the
        // activity branch below.
        val fragment = when (card) {
            is OutOfCards -> OutOfWordsFragment()
            is TosAsk -> FeedbackFragment()
            is FastTrackingAsk -> PlacementFragment()
            is TechnicalError -> ErrorFragment.createTechnicalError()
            is ConnectionError -> ErrorFragment.createConnectionError()
            is Loading -> ErrorFragment.createLoading()
            else -> null
        }
        if (fragment != null) {
            // A child fragment of the same type is already shown, so it is not replaced
            val oldFragment = childFragmentManager.findFragmentByTag("io.selvotra.android.learn.fragment.guess.LearnOtherFragment.KEY_FRAGMENT")
            if (oldFragment == null || oldFragment.javaClass != fragment.javaClass) {
                // replace removes the child currently in the container before adding the new one
                // under the same tag.
                childFragmentManager
                        .beginTransaction()
                        .replace(Id.fragmentContainer, fragment, "io.selvotra.android.learn.fragment.guess.LearnOtherFragment.KEY_FRAGMENT")
                        .commit()
            }
        } else {
            // Cards without a child fragment here are shown by the activity
            (baseActivity as LearnActivity).showFragment(card)
        }
    }

    override fun setActive(active: Boolean) {}

    /**
     * Returning false leaves key-up events unconsumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onBackHandled(): Boolean {
        var handled = false

        val childFragmentManager = childFragmentManager

        val f = childFragmentManager.findFragmentByTag("io.selvotra.android.learn.fragment.guess.LearnOtherFragment.KEY_FRAGMENT")
        // Only a PlacementFragment child gets the back press; with any other child or none, false
        // is returned.
        if (f != null && f is PlacementFragment) {
            handled = f.handleBackPressed()
        }

        return handled
    }

    companion object

}

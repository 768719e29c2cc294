/*
 * Lets the user pick pronouns from a list backed by the activity-scoped configurator view model.
 * The adapter reports select-all and per-pronoun toggles through the Listener methods, which
 * forward them to the view model. Pronoun events from the view model then refresh the matching row
 * and recompute the confirm button's enabled state. Confirming hands the host activity to the view
 * model to start the exercise.
 */
package zenbenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.zenbenor.ZenbenorConfiguratorViewModel
import zenbenor.adapter.ZenbenorSelectPronounsAdapter
import io.selvotra.android.zenbenor.activity.ZenbenorConfiguratorActivity
import viewbinding.PronounSelectBinding

class PronounSelectFragment : PronounStepFragment(), ZenbenorSelectPronounsAdapter.Listener {

    // The view model is shared with the hosting activity.
    private val viewModel by viewModels<ZenbenorConfiguratorViewModel>({ getActivityStoreOwner(this) })
    private lateinit var binding: PronounSelectBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PronounSelectBinding.inflate(inflater, container, false)

        // Without data the bare layout is returned with no adapter, observer or click listener, so
        // the list stays empty and the button keeps its layout state.
        if (!viewModel.hasData()) return binding.root

        val adapter = ZenbenorSelectPronounsAdapter(
            context = activity,
            pronouns = viewModel.data.pronouns,
            selectedVerbs = viewModel.data.selectedVerbs,
            listener = this,
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter

        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed; the !!
        // throws if a null pronoun is emitted.
        viewModel.pronounEvents.observe(viewLifecycleOwner) { onPronounChanged(adapter, this, it!!) }

        binding.confirmButton.setOnClickListener { onConfirmClick(this, it) }

        // Sets the enabled state once here rather than waiting for the first pronoun event.
        updateButtonState()

        return binding.root
    }

    override fun onSelectAll() {
        viewModel.selectAllPronouns()
    }

    override fun onPronounToggled(pronoun: ZenbenorConfiguratorViewModel.Pronoun, selected: Boolean) {
        viewModel.setPronounSelected(pronoun, selected)
    }

    override fun getState(): ZenbenorConfiguratorViewModel.PageState.Page {
        return ZenbenorConfiguratorViewModel.PageState.Page.SELECT_PRONOUNS
    }

    private fun updateButtonState() {
        binding.confirmButton.isEnabled = viewModel.data.isComplete
    }

    companion object {
        /**
         * Used as the owner producer, so requireActivity runs only when viewModel is first read,
         * and throws if the fragment is detached then.
         */
        private fun getActivityStoreOwner(fragment: PronounSelectFragment): ViewModelStoreOwner = fragment.requireActivity()

        private fun onPronounChanged(
            adapter: ZenbenorSelectPronounsAdapter,
            fragment: PronounSelectFragment,
            pronoun: ZenbenorConfiguratorViewModel.Pronoun,
        ): Unit {
            adapter.notifyPronounChanged(pronoun)
            fragment.updateButtonState()
        }

        private fun onConfirmClick(fragment: PronounSelectFragment, v: View): Unit {
            // The cast throws unless the host is a ZenbenorConfiguratorActivity.
            fragment.viewModel.startExercise(fragment.activity as ZenbenorConfiguratorActivity)
        }
    }
}

/*
 * Shows the tenses from the activity-scoped configurator view model as a checkable list and writes
 * each check change back to it. The view model's tense events then refresh that row and the two
 * buttons' enabled state. The view model's data must already exist when the view is created, or
 * the screen stays inert. Tapping a tense hands it to a second activity-scoped view model and
 * opens an info dialog.
 */
package zenbenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.zenbenor.ZenbenorConfiguratorViewModel
import zenbenor.adapter.ZenbenorSelectTensesAdapter
import dialog.TenseInfoDialog
import io.selvotra.android.zenbenor.activity.ZenbenorConfiguratorActivity
import viewbinding.ZenbenorTensesBinding

class ZenbenorTensesFragment : PronounStepFragment(), ZenbenorSelectTensesAdapter.Listener {

    /**
     * Scoped to the host activity, so this instance is shared with anything else that requests it
     * from the same activity.
     */
    private val viewModel: ZenbenorConfiguratorViewModel by viewModels({ requireActivity() })

    private lateinit var binding: ZenbenorTensesBinding

    override fun getState() = ZenbenorConfiguratorViewModel.PageState.Page.SELECT_TENSES

    override fun onTenseClicked(tense: ZenbenorConfiguratorViewModel.Tense) {
        // The tense is set on the activity-scoped view model before the dialog is shown.
        val tenseInfoViewModel: TenseInfoDialog.TenseInfoViewModel by viewModels({ requireActivity() })
        tenseInfoViewModel.setTense(tense.tense)
        TenseInfoDialog().show(childFragmentManager, "d")
    }

    override fun onTenseCheckedChanged(
        tense: ZenbenorConfiguratorViewModel.Tense,
        selected: Boolean
    ) {
        viewModel.setTenseSelected(tense, selected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ZenbenorTensesBinding.inflate(inflater, container, false)

        // Without data, the bare layout is returned with no adapter or click listeners.
        if (!viewModel.hasData()) return binding.root

        val tenses = viewModel.data.tenses
        val verbs = viewModel.data.selectedVerbs

        val adapter = ZenbenorSelectTensesAdapter(activity, tenses, verbs, this)

        binding.list.layoutManager = LinearLayoutManager(activity)
        binding.list.adapter = adapter

        // The not-null assertion throws if the event stream ever emits null.
        viewModel.tenseEvents.observe(viewLifecycleOwner) { tense -> onTenseSelected(adapter, tense!!) }
        binding.btnSelectAll.setOnClickListener(this::onSelectAllClick)
        binding.btnStart.setOnClickListener(this::onConfigureClick)

        // Sets the initial button state, since events only arrive after a change.
        updateButtonsEnabled()

        return binding.root
    }

    private fun updateButtonsEnabled() {
        // Both buttons follow the same flag.
        binding.btnStart.isEnabled = viewModel.data.canProceed
        binding.btnSelectAll.isEnabled = viewModel.data.canProceed
    }

    private fun onTenseSelected(adapter: ZenbenorSelectTensesAdapter, tense: ZenbenorConfiguratorViewModel.Tense) {
        adapter.notifyTenseChanged(tense)
        updateButtonsEnabled()
    }

    private fun onSelectAllClick(v: View) {
        // Passes this page's state so the view model moves on from the tense step.
        viewModel.goForward(getState())
    }

    private fun onConfigureClick(v: View) {
        // Selects all pronouns first if any were left unselected.
        if (!viewModel.data.allPronounsSelected) viewModel.selectAllPronouns()
        // Throws ClassCastException unless hosted by ZenbenorConfiguratorActivity.
        viewModel.startExercise(activity as ZenbenorConfiguratorActivity)
    }

}

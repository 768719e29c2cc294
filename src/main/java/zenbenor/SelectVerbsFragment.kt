/*
 * Drives the verb-selection step of a stepped configurator. It builds two recycler lists over the
 * data of a view model shared through the activity. For each verb emitted on verbEvents, it
 * updates both adapters, collapses, reveals or scrolls the horizontal strip, and refreshes the
 * buttons. The adapter callbacks change nothing locally; they hand selection changes to the view
 * model. Keyboard visibility decides whether the strip and buttons show, both when the view is
 * built and whenever updateKeyboard is called.
 */
package zenbenor

import dialog.HelpDialog
import adapter.SelectedVerbsAdapter
import zenbenor.adapter.VerbsAdapter
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.zenbenor.ZenbenorConfiguratorViewModel
import app.util.UiUtils
import app.util.UiUtilsK
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewbinding.SelectVerbsBinding

class SelectVerbsFragment : PronounStepFragment(),
    SelectedVerbsAdapter.SelectedVerbsAdapterListener, VerbsAdapter.VerbsAdapterListener {

    private lateinit var binding: SelectVerbsBinding

    /**
     * Owned by the activity, so this state is shared with any other fragment that asks for the
     * view model the same way.
     */
    private val viewModel: ZenbenorConfiguratorViewModel by viewModels(ownerProducer = { requireActivity() })
    override fun getState(): ZenbenorConfiguratorViewModel.PageState.Page =
        ZenbenorConfiguratorViewModel.PageState.Page.SELECT_VERBS

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectVerbsBinding.inflate(inflater, container, false)
        // Without data the bare layout is returned, with no adapters, observer or click listeners
        // attached, so the buttons keep their layout defaults.
        if (!viewModel.hasData()) return binding.root
        val selectedVerbsAdapter = SelectedVerbsAdapter(activity, viewModel.data, this)
        val verbsAdapter = VerbsAdapter(activity, viewModel.data.getVerbs(true), this)
        binding.verbsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.verbsRecycler.adapter = selectedVerbsAdapter
        val selectedVerbsLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(activity) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel scale inversely with density, so a scroll takes the
                    // same physical time on any screen. This is six times slower than the
                    // library's default of 25 divided by densityDpi.
                    return 150f / displayMetrics.densityDpi
                }
            }
        binding.selectedVerbsRecycler.layoutManager = selectedVerbsLayoutManager
        binding.selectedVerbsRecycler.adapter = verbsAdapter
        // The strip starts hidden unless at least one verb is already selected.
        binding.selectedVerbsRecycler.visibility =
            if (viewModel.data.hasSelectedVerbs()) View.VISIBLE else View.GONE
        // A null event would throw at the !! below instead of being skipped.
        viewModel.verbEvents.observe(viewLifecycleOwner, { verb: ZenbenorConfiguratorViewModel.Verb? ->
            onVerbsChanged(
                selectedVerbsAdapter,
                verbsAdapter,
                linearSmoothScroller,
                selectedVerbsLayoutManager,
                verb!!
            )
        })
        // Sets the initial button state from the data before any verb event arrives.
        updateButtons()
        updateKeyboard()
        binding.submitButton.setOnClickListener { view: View -> onSubmitClick(view) }
        binding.clearButton.setOnClickListener { view: View -> onClearClick(selectedVerbsAdapter, view) }
        binding.verbsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    hideKeyboardOnScroll(layoutManager)
                }
            }
        })
        return binding.root
    }

    private fun onVerbsChanged(
        selectedVerbsAdapter: SelectedVerbsAdapter,
        verbsAdapter: VerbsAdapter,
        linearSmoothScroller: LinearSmoothScroller,
        selectedVerbsLayoutManager: LinearLayoutManager,
        verb: ZenbenorConfiguratorViewModel.Verb
    ) {
        // Every event goes to selectedVerbsAdapter first, whether the verb was selected or
        // deselected.
        selectedVerbsAdapter.add(verb)
        // A deselected verb still held by verbsAdapter is removed only in the onDone callback,
        // after UiUtils.animateHeight runs on the strip with 0 and 250.
        if (!verb.isSelected && verbsAdapter.containsVerb(verb)) {
            UiUtils.animateHeight(
                binding.selectedVerbsRecycler, 0, 250,
                object : UiUtils.SimpleCallback {
                    override fun onDone() {
                        notifyVerbChanged(verbsAdapter, verb)
                    }
                })
        } else {
            verbsAdapter.toggleVerb(verb)
            if (verb.isSelected && binding.selectedVerbsRecycler.visibility != View.VISIBLE) {
                // With the keyboard open, the keyboard is hidden instead of the strip being shown.
                // The strip becomes visible only later, through updateKeyboard.
                if (activity.isKeyboardVisible()) {
                    UiUtils.toggleKeyboard(
                        activity,
                        false,
                        null,
                        binding.selectedVerbsRecycler.windowToken
                    )
                } else {
                    binding.selectedVerbsRecycler.visibility = View.VISIBLE
                }
            } else if (verb.isSelected) {
                // Targets the last item, so with 5 items the strip scrolls to position 4 and
                // brings the newest selection into view. The same scroller is reused for every
                // event.
                linearSmoothScroller.targetPosition =
                    verbsAdapter.itemCount - 1
                selectedVerbsLayoutManager.startSmoothScroll(linearSmoothScroller)
            }
        }
        // Runs in every branch, but in the animated branch it runs before the delayed toggle.
        updateButtons()
    }

    private fun notifyVerbChanged(
        verbsAdapter: VerbsAdapter,
        verb: ZenbenorConfiguratorViewModel.Verb
    ) {
        verbsAdapter.toggleVerb(verb)
    }

    private fun onSubmitClick(view: View) {
        viewModel.goForward(getState())
    }

    private fun onClearClick(selectedVerbsAdapter: SelectedVerbsAdapter, view: View) {
        selectedVerbsAdapter.clear()
    }

    private fun updateButtons() {
        // Submit needs at least one selected verb. Clear depends only on whether unselected verbs
        // exist.
        binding.submitButton.isEnabled = viewModel.data.hasSelectedVerbs()
        binding.clearButton.isEnabled = viewModel.data.hasUnselectedVerbs()
    }

    private fun hideKeyboardOnScroll(layoutManager: LinearLayoutManager) {
        // Returns when the first fully visible position is 0 or -1 (none fully visible), so the
        // keyboard is hidden only once the list has scrolled past its top item.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) return
        if (activity.isKeyboardVisible()) {
            UiUtils.toggleKeyboard(activity, false, null, binding.verbsRecycler.windowToken)
        }
    }

    fun showHelpDialog() {
        val helpDialog = HelpDialog()
        helpDialog.show(parentFragmentManager, "d")
    }

    fun updateKeyboard() {
        // While the keyboard is open the selected verbs and buttons are hidden
        if (activity.isKeyboardVisible()) {
            binding.selectedVerbsRecycler.visibility = View.GONE
            binding.buttonsContainer.visibility = View.GONE
        } else {
            // Visibility and selection are read after the 100 ms wait, so they reflect the state
            // at that moment, not at the call. Views that are already visible are not faded again.
            lifecycleScope.launch {
                delay(100)
                if (viewModel.data.hasSelectedVerbs() && binding.selectedVerbsRecycler.visibility != View.VISIBLE) {
                    UiUtilsK.fadeViewWithCallback(binding.selectedVerbsRecycler, true, 200, null)
                }
                if (binding.buttonsContainer.visibility != View.VISIBLE) {
                    UiUtilsK.fadeViewWithCallback(binding.buttonsContainer, true, 200, null)
                }
            }
        }
    }

    /**
     * Both callbacks only pass the verb and a flag to setVerbSelected; the lists themselves change
     * in onVerbsChanged.
     */
    override fun onVerbSelected(verb: ZenbenorConfiguratorViewModel.Verb) {
        viewModel.setVerbSelected(verb, false)
    }

    override fun onVerbDeselected(verb: ZenbenorConfiguratorViewModel.Verb) {
        viewModel.setVerbSelected(verb, true)
    }
}

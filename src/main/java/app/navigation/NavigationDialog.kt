/*
 * A bottom sheet offers back, forward and close buttons and reports the choice through callbacks
 * held in a view model shared with the activity, so the caller sets the callbacks and flags before
 * showing it. Buttons whose flag is false are hidden and get no listener.
 */
package app.navigation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.databinding4.NavigationDialogBinding
import app.dialog.BaseBottomSheetDialog

class NavigationDialog : BaseBottomSheetDialog() {
    /**
     * Scoped to the activity, so values the activity set beforehand are the ones read here.
     */
    val viewModel by viewModels<NavigationViewModel>(ownerProducer = { requireActivity() })

    private fun onBackClicked(view: View) {
        viewModel.onNavigate?.invoke(NavigationViewModel.NavigationAction.BACK)
        dismiss()
    }

    private fun onForwardClicked(view: View) {
        viewModel.onNavigate?.invoke(NavigationViewModel.NavigationAction.FORWARD)
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        // Dismisses first, then fires onClose; back and forward fire onNavigate instead and never
        // onClose.
        dismiss()
        viewModel.onClose?.invoke()
    }

    /**
     * Cancelling without a button still reports onClose.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onClose?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NavigationDialogBinding.inflate(inflater, container, false)
        // The flags are read only when the view is created, so later changes don't affect it.
        if (viewModel.canGoBack) {
            binding.backButton.setOnClickListener(::onBackClicked)
        } else {
            binding.backButton.visibility = View.GONE
        }
        if (viewModel.canGoForward) {
            binding.forwardButton.setOnClickListener(::onForwardClicked)
        } else {
            binding.forwardButton.visibility = View.GONE
        }
        binding.closeButton.setOnClickListener(::onCloseClicked)
        return binding.root
    }

    class NavigationViewModel : ViewModel() {
        enum class NavigationAction {
            BACK,
            FORWARD,
        }

        /**
         * When null, the buttons only dismiss.
         */
        var onNavigate: ((NavigationAction) -> Unit)? = null
        var onClose: (() -> Unit)? = null
        var canGoBack = false
        var canGoForward = false
    }
}

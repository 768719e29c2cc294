/*
 * Bottom sheet with a content area and an icon. Tapping the content clears the completion value on
 * the activity-scoped ReviewExerciseCardsViewModel and then dismisses. Tapping the icon only
 * dismisses, leaving that value untouched.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.dialog.BaseBottomSheetDialog
import app.review.ReviewExerciseCardsViewModel
import app.ui.binding.ImageContentBinding

open class PrimaryActionFragment : BaseBottomSheetDialog() {
    // Scoped to the host activity so the event reaches its screen
    private val viewModel by viewModels<ReviewExerciseCardsViewModel>(
        ownerProducer = { requireActivity() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false for attachToParent returns the view unattached, so the dialog can attach
        // it itself.
        val binding = ImageContentBinding.inflate(inflater, container, false)
        // Method references bind each view to its handler; the unused View parameter exists only
        // to match the listener signature.
        binding.content.setOnClickListener(::onConfirmClick)
        binding.icon.setOnClickListener(::onCancelClick)
        return binding.root
    }

    private fun onConfirmClick(@Suppress("unused") v: View) {
        // The lazy view model is first resolved here through requireActivity, which throws if the
        // fragment is no longer attached.
        viewModel.completion.clearValue()
        dismiss()
    }

    private fun onCancelClick(@Suppress("unused") v: View) {
        dismiss()
    }
}

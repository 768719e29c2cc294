/*
 * Bottom sheet that mirrors PrimaryActionFragment but targets ReviewExerciseInfoViewModel.
 * Confirming on the content area clears startEvent on the activity-scoped model before dismissing.
 * The icon closes the sheet without changing it.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.dialog.BaseBottomSheetDialog
import app.review.ReviewExerciseInfoViewModel
import app.ui.binding.ImageContentBinding

open class SecondaryActionFragment : BaseBottomSheetDialog() {
    // Scoped to the host activity so the event reaches its screen
    private val viewModel by viewModels<ReviewExerciseInfoViewModel>(
        ownerProducer = { requireActivity() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImageContentBinding.inflate(inflater, container, false)
        // The content area is the confirm path and the icon is the cancel path; only the former
        // touches shared state.
        binding.content.setOnClickListener(::onConfirmClick)
        binding.icon.setOnClickListener(::onCancelClick)
        return binding.root
    }

    private fun onConfirmClick(@Suppress("unused") v: View) {
        // This is the only access to the lazy view model, so it is created here and needs the
        // fragment to still have its activity.
        viewModel.startEvent.clearValue()
        dismiss()
    }

    private fun onCancelClick(@Suppress("unused") v: View) {
        dismiss()
    }
}

/*
 * A bottom sheet with an icon and a label: tapping the label copies the item held in
 * SelectionViewModel into the review view model's exerciseClicked and closes the sheet, while
 * tapping the icon only closes it.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.dialog.BaseBottomSheetDialog
import app.review.ReviewExercisesViewModel
import app.ui.binding.ImageLabelBinding
import io.selvotra.android.business.model.ReviewItem

class SelectionFragment : BaseBottomSheetDialog() {

    /**
     * Holds the item to confirm; because it is fetched with the activity as owner, its value stays
     * set across instances of this sheet.
     */
    class SelectionViewModel : ViewModel() {
        var selected: ReviewItem? = null

    }

    private fun onConfirm(
        repo: Lazy<ReviewExercisesViewModel>,
        model: Lazy<SelectionViewModel>,
        view: View
    ) {
        // selected must be set beforehand, since a null value throws here before dismiss runs.
        repo.value.exerciseClicked.value = model.value.selected!!
        dismiss()
    }

    private fun onCancel(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImageLabelBinding.inflate(inflater, container, false)

        // Both view models are shared with the hosting activity
        val repo: Lazy<ReviewExercisesViewModel> = viewModels(ownerProducer = { requireActivity() })

        val model: Lazy<SelectionViewModel> = viewModels(ownerProducer = { requireActivity() })

        // The Lazy handles are passed unresolved, so neither view model is looked up until the
        // label is first tapped.
        binding.label.setOnClickListener { onConfirm(repo, model, it) }
        binding.icon.setOnClickListener { onCancel(it) }

        return binding.root
    }

}

/*
 * Builds a bottom sheet whose right container reports SHARE and left container reports REMOVE
 * through ShareRemoveViewModel, hiding each one whose visibility flag is false. onCreateView reads
 * the flags only once, so the host must set them before the view is created, while the listener is
 * looked up again at each tap. A tap on a shown container calls notifyDismissed before invoking
 * the listener, and a tap on the icon only calls notifyDismissed.
 */
package app.ui.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.dialog.BaseBottomSheetDialog
import app.ui.binding3.ImageItemBinding

open class ShareRemoveFragment : BaseBottomSheetDialog() {
    class ShareRemoveViewModel : ViewModel() {
        enum class ShareAction {
            SHARE,
            REMOVE
        }

        /**
         * Changing these flags after the view is built has no effect until the view is recreated.
         */
        var isShareVisible = false
        var isRemoveVisible = false
        /**
         * When this is null, taps still dismiss the sheet but report no action.
         */
        var actionListener: ((ShareAction) -> Unit)? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding =
            ImageItemBinding.inflate(inflater, container, false)

        // The view model is shared with the hosting activity
        val viewModel by viewModels<ShareRemoveViewModel>(ownerProducer = { requireActivity() })

        if (viewModel.isShareVisible) {
            binding.rightContainer.setOnClickListener {
                notifyDismissed()
                viewModel.actionListener?.invoke(ShareRemoveViewModel.ShareAction.SHARE)
            }
        } else {
            binding.rightContainer.isGone = true
        }

        if (viewModel.isRemoveVisible) {
            binding.leftContainer.setOnClickListener {
                notifyDismissed()
                viewModel.actionListener?.invoke(ShareRemoveViewModel.ShareAction.REMOVE)
            }
        } else {
            binding.leftContainer.isGone = true
        }


        binding.iconImage.setOnClickListener {
            notifyDismissed()
        }

        return binding.root
    }
}

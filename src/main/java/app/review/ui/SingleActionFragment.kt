/*
 * Bottom sheet inflated from a single-image layout, holding no state. Its only wired control is
 * the icon, which dismisses the sheet.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.BaseBottomSheetDialog
import app.ui.binding.SingleImageBinding

class SingleActionFragment : BaseBottomSheetDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SingleImageBinding.inflate(inflater, container, false)
        // No other view gets a listener, so the icon and the dialog's own dismissal are the only
        // ways out.
        binding.icon.setOnClickListener(::onCloseClick)
        return binding.root
    }

    private fun onCloseClick(@Suppress("unused") v: View) {
        dismiss()
    }
}

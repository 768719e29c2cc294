/*
 * Shows a bottom sheet whose title, body, label, icon and word count all come from int fragment
 * arguments. The three texts are passed as ints to setXml, and the close button dismisses the
 * sheet. requireArguments throws when no bundle was supplied.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.ThermometerBinding
import app.dialog.BaseBottomSheetDialog
import app.util.UiUtils

class ThermometerBottomDialog : BaseBottomSheetDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ThermometerBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }

        binding.titleText.setXml(requireArguments().getInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_TITLE"))
        binding.bodyText.setXml(requireArguments().getInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_TEXT"))
        binding.labelText.setXml(requireArguments().getInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_LABEL"))
        // The icon argument is first run through resolveAttributeResourceId with the current
        // context, and the id that comes back is set as the image resource.
        binding.iconImage.setImageResource(UiUtils.resolveAttributeResourceId(context, requireArguments().getInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_ICON")))
        // The word count is shown as the plain decimal string of the int, without going through a
        // formatting helper.
        binding.wordsText.text = requireArguments().getInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_WORDS").toString()

        return binding.root
    }

    companion object {
    }
}

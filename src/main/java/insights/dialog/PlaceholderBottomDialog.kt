/*
 * Bottom sheet that inflates the placeholder layout and nothing else. Being open, subclasses can
 * override onCreateView to supply their own content.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.PlaceholderBinding
import app.dialog.BaseBottomSheetDialog

open class PlaceholderBottomDialog : BaseBottomSheetDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PlaceholderBinding.inflate(inflater, container, false)
        return binding.root
    }
}

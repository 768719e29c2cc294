/*
 * Bottom sheet that only inflates the empty layout, with no arguments read and no click handling.
 * Being open, it can serve as a base that other dialogs extend.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.EmptyBinding
import app.dialog.BaseBottomSheetDialog

open class EmptyBottomDialog : BaseBottomSheetDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EmptyBinding.inflate(inflater, container, false)
        return binding.root
    }
}

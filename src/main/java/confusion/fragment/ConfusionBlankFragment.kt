/*
 * Shows an empty placeholder screen within the confusion exercise by inflating the blank layout,
 * unattached to the container, and returning its root view.
 */
package confusion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.BlankBinding

class ConfusionBlankFragment : ConfusionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BlankBinding.inflate(inflater, container, false)
        return binding.root
    }
}

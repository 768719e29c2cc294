/*
 * Shows a bottom sheet hint for one dictionary homograph, with a title taken from its grammar icon
 * description and an example taken from its grammar explanation. The item and callback come from a
 * view model scoped to the hosting activity, so the activity must set them before this view is
 * created. The callback runs when the button closes the sheet and when the user cancels it.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import databinding.HintDialogBinding
import io.selvotra.android.business.model.DictionaryEntry

open class HintDialogFragment : BaseBottomSheetDialog() {

    /**
     * Uses requireActivity, which throws if the fragment is not attached, so the view model can be
     * reached only while attached.
     */
    private val activityOwner: ViewModelStoreOwner
        get() = requireActivity()

    // Shared with the hosting activity, which supplies the item and the callback
    val viewModel by viewModels<HintViewModel>({ activityOwner })

    /**
     * Logs the screen view, runs the host callback, then dismisses. Calling dismiss does not go
     * through onCancel, so the callback runs once on this path.
     */
    private fun onButtonClicked(button: View?) {
        trackScreenView()
        viewModel.callback?.invoke()
        dismiss()
    }

    /**
     * Covers back press or an outside touch, so the host gets the callback however the sheet is
     * closed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.callback?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = HintDialogBinding.inflate(inflater, container, false)

        viewModel.item?.run {
            binding.hint.bind(this, null, false)

            // The title and example are shown only when their values exist; otherwise they keep
            // the visibility set in the layout.
            this.parsedGrammar?.run {
                this.icon?.description?.run {
                    binding.title.text = this
                    binding.title.visibility = View.VISIBLE
                }

                this.explanation?.run {
                    binding.example.setXml(this)
                    binding.example.visibility = View.VISIBLE
                }
            }
        }

        binding.button.setOnClickListener { onButtonClicked(it) }

        binding.hint.resetTextLayout()
        return binding.root
    }

    /**
     * Its values survive configuration changes along with the activity, but they are not written
     * to saved state.
     */
    class HintViewModel : ViewModel() {

        var item: DictionaryEntry.Homograph? = null
        var callback: (() -> Unit)? = null
    }

}
